package smartcity.peniscola.app.utils;

/**
 * One menu row of the "about" lists: a drawable resource id and the title shown next to it.
 * Callers read the title back to decide what the row opens.
 */
public class ListviewItems_acerca_de_carnaval {

    private int icon;
    private String title;

    public ListviewItems_acerca_de_carnaval(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
