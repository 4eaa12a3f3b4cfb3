package ads.mediation.core;

/**
 * Which layout a native adapter inflates and the ids of the views it fills; an id of 0 means the
 * layout has no such view.
 */
public class NativeViewConfig extends AdLayout {
    /**
     * layoutId is the layout resource, and the other ids name views inside it.
     */
    public int layoutId;
    public int coverId;
    public int titleId;
    public int iconId;
    public int bodyId;
    public int buttonId;
    public int contentId;
    public int labelId;
    public int adChoicesId;
}
