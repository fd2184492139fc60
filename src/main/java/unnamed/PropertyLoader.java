/*
 * Reads a classpath resource as UTF-8 text and turns it into a Hashtable of key/value pairs, one
 * pair per line split on "=". getInstance lazily creates the single shared loader, and
 * loadProperties gets its text from readResourceText before splitting it with TextUtil.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class PropertyLoader {
	private static PropertyLoader instance;

	/**
	 * getInstance depends on this assignment, not on the constructor's result.
	 */
	private PropertyLoader() {
		instance = this;
	}

	public static PropertyLoader getInstance() {
		if (instance == null) {
			new PropertyLoader();
		}
		return instance;
	}
	private String readResourceText(String filename){
		// The lookup goes through String.class, so a name without a leading slash resolves
		// relative to java/lang.
		InputStream is=("o").getClass().getResourceAsStream(filename);
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		byte[]  b=new byte[1024];
		int c=0;
		try {
			while((c=is.read(b))!=-1){
				baos.write(b, 0, c);
			}
		} catch (IOException e) {
			throw new RuntimeException("读取数据时出现错误!\n"+e.toString());
		}

		try {
			is.close();
			is=null;
		} catch (IOException e) {
			throw new RuntimeException("关闭IS流时出现错误!\n"+e.toString());
		}

		b=baos.toByteArray();
		try {
			baos.close();
			baos=null;
		} catch (IOException e) {
			throw new RuntimeException("读取Baos流时出现错误!\n"+e.toString());
		}
		String result="";
		try {
			result=new String(b,"UTF-8");
		} catch (Exception e) {
			throw new RuntimeException("转换字符串时出现错误!\n"+e.toString());
		}
		b=null;
		// Trimming removes leading whitespace before loadProperties checks the first character.
		return result.trim();
		
	}
	public Hashtable loadProperties(String resName) {
		
		String filedata=readResourceText(resName);
		
		// Drop a stray first character such as a byte-order mark
		char  c=filedata.toUpperCase().charAt(0);
		// For example, "a=1" uppercases to 'A' and is kept, while "1=x" loses its '1'.
		if(!Character.isUpperCase(c)&&c!='#'){
			filedata=filedata.substring(1);
		}
		Hashtable prop=new Hashtable();
		String[] linedata=TextUtil.splitText(filedata,"\n");
		filedata=null;
		for (int i = 0; i < linedata.length; i++) {
			// Lines containing "##" are skipped
			if (linedata[i]!=null && linedata[i].trim().length()!=0&&linedata[i].indexOf("##")==-1) {
				// This runs after the text is split on real newlines, so a written "\n" becomes a
				// newline inside one value.
				linedata[i]=TextUtil.replaceAll(linedata[i],"\\n","\n");
				String[] keyvalue=TextUtil.splitText(linedata[i],"=");
				// Only the key is trimmed, and a repeated key replaces the earlier value.
				prop.put(keyvalue[0].trim(),keyvalue[1]);
				keyvalue=null;
			}
		}
		return prop;
	}
}
