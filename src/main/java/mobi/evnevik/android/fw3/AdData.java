package mobi.evnevik.android.fw3;

import java.util.List;

/**
 * One filtered item list handed to the AdHost; the list is null when the answer had none.
 */
public final class AdData {

    private boolean available;

    private List list;

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(final boolean available) {
        this.available = available;
    }

    public List getList() {
        return list;
    }

    public void setList(final List list) {
        this.list = list;
    }
}
