package mode;

/** Stand-in for the minified action mode, which is not served: ClickHandler kind 0 finishes it. */
public abstract class ActionSession {

    public abstract void finish();
}
