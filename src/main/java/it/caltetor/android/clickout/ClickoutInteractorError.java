package it.caltetor.android.clickout;

/**
 * Callback for when no installed app can open the offer URL.
 */
public interface ClickoutInteractorError {
    void onOpenUrlError();
}
