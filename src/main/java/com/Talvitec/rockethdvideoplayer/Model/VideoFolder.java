package com.Talvitec.rockethdvideoplayer.Model;

import java.util.ArrayList;

/**
 * One folder of the device's videos and the paths of its files, in the media store's order.
 */
public class VideoFolder {
    private String str_folder;
    private ArrayList<String> all_videoPath = new ArrayList<>();

    public VideoFolder(String str_folder) {
        this.str_folder = str_folder;
    }

    public String getStr_folder() {
        return str_folder;
    }

    public ArrayList<String> getAll_videoPath() {
        return all_videoPath;
    }
}
