/*
 * Holds a promoter's id, name, image URL and web address. They are set once in the constructor and
 * read through getters, and PromotorAdapter shows the name and image.
 */
package smartcity.peniscola.app.utils;

public class Promotor {
    private String id;
    private String name;
    private String imageUrl;
    private String web;

    public Promotor(String id, String name, String imageUrl, String web) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.web = web;
    }

    public String getId() { return id; }

    public String getWeb() { return web; }

    public String getName() { return name; }

    public String getImageUrl() { return imageUrl; }

}
