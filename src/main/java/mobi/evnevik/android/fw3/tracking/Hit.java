package mobi.evnevik.android.fw3.tracking;

/**
 * One hit to send: its name carries the encoded fields (EventType.getHitName), its path is the
 * full URL it goes to.
 */
public final class Hit
{
    private final String name;
    private final int type;
    private final long timestamp;
    private String category;
    private String path;

    public Hit(String name, int type, long timestamp)
    {
        this.name = name;
        this.type = type;
        this.timestamp = timestamp;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    /**
     * The path set by setPath.
     */
    public String getUrl()
    {
        return path;
    }

    public String getName()
    {
        return name;
    }

    /**
     * The hit's category (its task name) names where a result came from.
     */
    public String getReferrer()
    {
        return category;
    }
}
