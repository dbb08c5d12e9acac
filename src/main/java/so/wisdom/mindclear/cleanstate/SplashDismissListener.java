package so.wisdom.mindclear.cleanstate;

/**
 * Called when the splash hands over to the main screen; SplashManager calls it at most once.
 */
public interface SplashDismissListener {
   public void onDismiss();
}
