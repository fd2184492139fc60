/*
 * Constant integer arrays that implementing classes can use without qualification. Interface
 * fields are implicitly static and final, but the elements inside these arrays can still be
 * changed at run time.
 */
package unnamed;

public interface LayoutConstants {

    int[] defaultAim = new int[]{0, 16384};
    /**
     * Entries 9 to 15 repeat entries 1 to 7.
     */
    int[] ballColors = new int[]{16777198, 16578820, 290559, 16515598, 13238782, 16678401, 3858213, 13271623, 2829099, 16578820, 290559, 16515598, 13238782, 16678401, 3858213, 13271623};
    int[] levelThresholds = new int[]{25, 60, 70, 80, 90, 100};
    int[] sizeSmall = new int[]{86, 200};
    int[] sizeMedium = new int[]{86, 155};
    int[] duelPortraitPositions = new int[]{-6, 24, 169, 116, 169, 117, 170, 104, 171, 92, 159, 110};
    int[] baulkLine = new int[]{17, 200, 149, 200};
    int[] baulkArc = new int[]{84, 200, 38, 38};
    int[] offsetRange = new int[]{50, 190};
    int[] gaugeBounds = new int[]{45, 85, 240, 9};
    int[] tableSize = new int[]{169, 296};
    int[] rectTop = new int[]{0, 50, 240, 180};
    int[] tableArea = new int[]{18, 17, 134, 261};
    int[] baulkArea = new int[]{17, 200, 134, 77};
    int[] slotGrid = new int[]{20, 20, 20, 4, 140, 119, 160, 90};
    int[] bannerBounds = new int[]{45, 20, 6, 115};
    /**
     * All six rows hold the same pair.
     */
    int[][] portraitPositions = new int[][]{{160, 164}, {160, 164}, {160, 164}, {160, 164}, {160, 164}, {160, 164}};
    int[] labelRows = new int[]{8, 106, 100, 85, 65};
}
