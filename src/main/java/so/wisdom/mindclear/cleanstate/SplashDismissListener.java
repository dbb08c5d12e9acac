package so.wisdom.mindclear.cleanstate;

/**
 * Called when the splash hands over to the main screen. SplashManager can call it more than once.
 */
public interface SplashDismissListener {
   public void onDismiss();
}
