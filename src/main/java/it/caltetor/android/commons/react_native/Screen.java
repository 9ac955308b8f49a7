/*
 * Describes a screen that knows its component name and can build the Intent that opens it with
 * given props.
 */
package it.caltetor.android.commons.react_native;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface Screen {

    Intent getStartingIntent(Context context, Bundle props);

    boolean isOfType(String componentName);

}
