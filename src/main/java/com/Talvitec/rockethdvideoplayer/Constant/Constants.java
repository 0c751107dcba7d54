package com.Talvitec.rockethdvideoplayer.Constant;

/**
 * What HomeScreen hands to VideoPlayer: the folder index in HomeScreen.allGalleryVideo, the
 * file's index in that folder, and the file's path.
 */
public class Constants {
    public static int selectedId;
    public static int selectedVideoPos;
    public static String videoUrl;
}
