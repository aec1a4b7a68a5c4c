package notices;

import java.util.Collection;

/**
 * A notice from the broker: its id, type (2 = announcement), the account groups it is meant for,
 * its title in English, traditional / simplified Chinese and Japanese, and when it was posted.
 */
public final class Announcement {
    public final int id;
    public final int type;
    public final Collection<String> targetGroups;
    public final String title, titleTw, titleCn, titleJp;
    public final java.util.Date dateTime;

    public Announcement(int id, int type, Collection<String> targetGroups, String title, String titleTw,
            String titleCn, String titleJp, java.util.Date dateTime) {
        this.id = id;
        this.type = type;
        this.targetGroups = targetGroups;
        this.title = title;
        this.titleTw = titleTw;
        this.titleCn = titleCn;
        this.titleJp = titleJp;
        this.dateTime = dateTime;
    }
}
