/*
 * Plain data holder for one feed post; the feed adapter builds one per child of Posts and reads it
 * only through the getters.
 */
package in.sellefen.my.collegeapp;

/**
 * One post of the feed, as post and dashboard write it under Posts. postimage is absent on
 * text-only posts.
 */
public class Posts {
    private String name, profileImage, date, time, description, postimage;

    /**
     * The no-argument constructor lets the database mapper create an instance before filling it.
     */
    public Posts() {
    }

    public String getName() {
        return name;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getDescription() {
        return description;
    }

    public String getPostimage() {
        return postimage;
    }
}
