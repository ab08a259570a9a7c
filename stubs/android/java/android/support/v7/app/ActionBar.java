/*
 * Stand-in for the Android Support Library's ActionBar (see AppCompatActivity here): the members
 * JiaoZiVideoPlayer 6 calls on the action bar of a support activity, which the app never has.
 */
package android.support.v7.app;

public abstract class ActionBar {
    public abstract void show();

    public abstract void hide();

    public abstract void setShowHideAnimationEnabled(boolean enabled);
}
