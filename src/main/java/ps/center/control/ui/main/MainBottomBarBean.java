/*
 * Holds one bottom tab's plain and selected icon ids, its title, and a mutable selection flag that
 * MainActivity keeps true on exactly one tab.
 */
package ps.center.control.ui.main;

public class MainBottomBarBean {
    public int mipmapId;
    public int mipmapIdSelect;
    public String title;
    public boolean isSelect;

    public MainBottomBarBean(int mipmapId, int mipmapIdSelect, String title, boolean isSelect) {
        this.mipmapId = mipmapId;
        this.mipmapIdSelect = mipmapIdSelect;
        this.title = title;
        this.isSelect = isSelect;
    }
}
