/*
 * Provides text helpers: wrapping to a pixel width with either a MIDP Font or a BitmapFont,
 * splitting on a separator, paging lines and replacing substrings. The wrap and split results are
 * built in a Vector and copied out through toArray.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public class TextUtil {
public static String[] wrapByFont(String txt,int lineWidth,char breaker,Font f){
	char[] sourceChar=txt.toCharArray();
	int firstIndex=0;
	int width=0;
	Vector data=new Vector();
	for(int i=0;i<sourceChar.length;i++){
		// The width includes the character being tested; at or beyond lineWidth, the line ends
		// before it, and i-- revisits it as the next line's first character. For example, with
		// 10-pixel characters and lineWidth 25, "abcd" gives "ab", then "cd".
		width+=f.charWidth(sourceChar[i]);
		if(sourceChar[i]==breaker){
			width=0;
			data.addElement(new String(sourceChar,firstIndex,i-firstIndex));
			firstIndex=i+1;
		}else if(width>=lineWidth){
			// line full: the current character starts the next line
			width=0;
			if(i==firstIndex)// alone wider than the line: it takes the line
				i++;
			data.addElement(new String(sourceChar,firstIndex,i-firstIndex));
			i--;
			firstIndex=i+1;
		}
	}
	// data is never null here, so the remainder is always appended: a trailing breaker yields an
	// empty last line, and empty text yields one empty string.
	if(data==null)
		return new String[]{txt};
	else{
		data.addElement(new String(sourceChar,firstIndex,sourceChar.length-
				firstIndex));
		return toArray(data);
	}
}

public static String[] wrapByMetrics(String txt,int lineWidth,char breaker,BitmapFont f){
	// Null text returns null instead of an array.
	if(txt==null)
		return null;
	char[] sourceChar=txt.toCharArray();
	int firstIndex=0;
	int width=0;
	Vector data=new Vector();
	for(int i=0;i<sourceChar.length;i++){
		width+=f.getCharWidth(sourceChar[i]);
		if(sourceChar[i]==breaker){
			width=0;
			data.addElement(new String(sourceChar,firstIndex,i-firstIndex));
			firstIndex=i+1;
		}else if(width>=lineWidth){
			// line full: the current character starts the next line
			width=0;
			if(i==firstIndex)// alone wider than the line: it takes the line
				i++;
			data.addElement(new String(sourceChar,firstIndex,i-firstIndex));
			i--;
			firstIndex=i+1;
		}
	}
	if(data==null)
		return new String[]{txt};
	else{
		data.addElement(new String(sourceChar,firstIndex,sourceChar.length-
				firstIndex));
		return toArray(data);
	}
}

public static String[] splitText(String txt,String seg){
	int from=0;
	int to=0;
	Vector data=null;
	// Without any separator the result is the original string alone; "a,b," split on "," gives
	// "a", "b" and "".
	while((to=txt.indexOf(seg,from))!=-1){
		if(data==null)
			data=new Vector();
		data.addElement(txt.substring(from,to));
		from=to+seg.length();
	}
	if(data==null)
		return new String[]{txt};
	else{
		data.addElement(txt.substring(from));
		return toArray(data);
	}
}

public static String[][] paginate(String[] txt,int height,Font f){
	int lineHeight=f.getHeight();
	int linesPerPage=height/lineHeight;
	if(linesPerPage==0)
		return null;
	// Pages are rounded up, and unused slots on the last page stay null: 5 lines at 2 per page
	// give 3 pages, the last holding one line and one null. A height shorter than one line returns
	// null.
	int pages=txt.length%linesPerPage==0?txt.length/linesPerPage:(txt.length/
			linesPerPage+1);
	String[][] result=new String[pages][linesPerPage];
	int pageIndex=0;
	int lineIndex=0;
	for(int idx=0;idx<txt.length;idx++){
		result[pageIndex][lineIndex]=txt[idx];
		lineIndex++;
		if(lineIndex>=linesPerPage){
			lineIndex=0;
			pageIndex++;
		}
	}
	return result;
}

public static String[] toArray(Vector v){
	String[] a=new String[v.size()];
	for(int i=0;i<v.size();i++)
		a[i]=(String)v.elementAt(i);
	// The caller's Vector is emptied as a side effect.
	v.removeAllElements();
	v=null;
	return a;
}

public static String replaceAll(String orig,String target,String replacement){
	StringBuffer result=new StringBuffer();
	int idx;
	// Matches are replaced left to right without overlapping, and inserted replacement text is
	// never rescanned.
	while((idx=orig.indexOf(target))!=-1){
		result.append(orig.substring(0,idx));
		result.append(replacement);
		orig=orig.substring(idx+target.length());
	}
	result.append(orig);
	return result.toString();
}
}
