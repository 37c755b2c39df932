package models;

/** One saved creation as the list shows it; duration is null when it could not be read. */
public class VideoItem {
    public String name;
    public String size;
    public String path;
    public String date;
    public String duration;

    public VideoItem(String name, String size, String path, String date, String duration) {
        this.name = name;
        this.size = size;
        this.path = path;
        this.date = date;
        this.duration = duration;
    }
}
