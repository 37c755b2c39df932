package models;

/** A device video: file path and "m:ss" duration. */
public class VideoInfo {
    public String path;
    public String duration;

    public VideoInfo() {
    }
}
