/*
 * Static helpers for starting and finishing activities. The typed launchers record the caller's
 * class name and a LoginIntentType as extras. startActivityByName resolves a class from a string
 * and chooses task flags from the type. The varargs helpers turn alternating key and value strings
 * into string extras.
 */
package com.app.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.app.base.R;

import java.util.Vector;

public class IntentUtils {

    public static String getActivityClassName(Activity act) {
        // getLocalClassName drops the package prefix, so for package a.b and activity a.b.ui.Main
        // this gives a.b.ui.Main again; the result matches the real class only when the activity
        // lies under that package.
        return act.getPackageName() + "." + act.getLocalClassName();
    }

    public static void startActivityWithType(Activity context, Class<?> cls, LoginIntentType type) {
        Intent intent = new Intent(context, cls);

        intent.putExtra("ClassName", getActivityClassName(context));
        // LoginIntentType is an enum and therefore Serializable, so it is stored as a Serializable
        // extra.
        intent.putExtra("IntentType", type);
        context.startActivity(intent);
    }

    public static void startActivityWithTypeAndAnim(Activity context, Class<?> cls, LoginIntentType type, String ss) {
        Intent intent = new Intent(context, cls);

        intent.putExtra("ClassName", getActivityClassName(context));
        intent.putExtra("IntentType", type);
        // Along with the extras above, this sets the boolean "out" to true.
        // overridePendingTransition has to follow startActivity to take effect.
        intent.putExtra("out", true);
        context.startActivity(intent);
        // Push up animation
        context.overridePendingTransition(R.anim.in_from_below, R.anim.fake_anim);
    }

    public static void startActivityByName(Context context, String viewName, LoginIntentType type) {
        Class<?> cls = null;
        try {
            // Needs a fully qualified name, such as one built by getActivityClassName.
            cls = Class.forName(viewName);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(null, e);
        }
        Intent it = new Intent();

        // HOME clears the activities above an existing instance of the target; OTHER also adds
        // SINGLE_TOP, so that instance receives onNewIntent instead of being recreated. A null
        // type makes this switch throw NullPointerException.
        switch (type) {
            case HOME:
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case OTHER:
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            default:
                break;
        }
        it.putExtra("action", true);
        it.setClass(context, cls);
        context.startActivity(it);
    }

    public static void startActivity(Context activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    public static void startActivityWithExtras(Context activity, Class<?> cls, String... strings) {
        Intent i = new Intent();
        Vector<Object> keyvector = new Vector<>();
        Vector<Object> valuevector = new Vector<>();
        // Even positions are keys and odd positions are values, so ("id", "7", "name", "x") puts
        // id=7 and name=x. The count must be even, or valuevector.get throws
        // ArrayIndexOutOfBoundsException for the last key.
        for (int v = 0; v < strings.length; v++) {
            if (v % 2 == 0) {
                keyvector.add(strings[v]);
            } else {
                valuevector.add(strings[v]);
            }
        }

        for (int j = 0; j < keyvector.size(); j++) {
            i.putExtra(keyvector.get(j).toString(), valuevector.get(j).toString());
        }
        i.setClass(activity, cls);
        activity.startActivity(i);
    }

    public static void startActivityForResultWithExtras(Activity activity, Class<?> cls, int requestCode, String... strings) {
        Intent i = new Intent();
        Vector<Object> keyvector = new Vector<>();
        Vector<Object> valuevector = new Vector<>();
        // Uses the same pairing as startActivityWithExtras; the result comes back to the caller's
        // onActivityResult with requestCode.
        for (int v = 0; v < strings.length; v++) {
            if (v % 2 == 0) {
                keyvector.add(strings[v]);
            } else {
                valuevector.add(strings[v]);
            }
        }

        for (int j = 0; j < keyvector.size(); j++) {
            i.putExtra(keyvector.get(j).toString(), valuevector.get(j).toString());
        }
        i.setClass(activity, cls);
        activity.startActivityForResult(i, requestCode);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    public static void finishWithResult(Activity activity, int resultCode) {
        // setResult has to come before finish for the result to reach the caller.
        activity.setResult(resultCode);
        activity.finish();
    }

    public static void finishWithResult(Activity activity, int resultCode, Intent intent) {
        activity.setResult(resultCode, intent);
        activity.finish();
    }

    public enum LoginIntentType {
        OTHER,
        HOME,
    }
}
