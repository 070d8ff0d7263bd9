/*
 * Maps registered link paths to screen classes and starts them, passing query parameters along as
 * intent extras. register and registerWithFlags fill one shared table keyed by the path part of a
 * link. The three navigate overloads look a link up there and either start the mapped class or
 * hand the link to another app. newFragment builds a fragment from the same table. Every navigate
 * variant goes through stripQuery for the lookup key and through buildIntent, which writes the
 * parsed query into the caller's Intent.
 */
package com.cmic.mmnews.common.router;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.cmic.mmnews.common.utils.Logger;

import java.util.HashMap;
import java.util.regex.Pattern;

public class Router {
    /**
     * Created eagerly when the class loads, so every caller shares one route table.
     */
    private static Router instance = new Router();

    /**
     * Keyed by the path without its query; a second registration of the same path replaces the
     * first.
     */
    private HashMap<String, RouteInfo> routes = new HashMap<String, RouteInfo>();

    public static Router getInstance() {
        return instance;
    }

    /**
     * Registered paths, matched without the query, open their target class; anything else opens as
     * ACTION_VIEW only if an activity of another app resolves it (the app's own link screen would
     * hand it back here). Returns true only after startActivity returns normally; exceptions are
     * logged and give false.
     */
    public boolean navigate(Context c, String dest,Intent intent) {
        if (c == null || dest == null) {
            return false;
        }

        try {
            RouteInfo info = routes.get(stripQuery(dest));
            if (info != null) {
                // buildIntent reuses the caller's Intent when one is given, so the extras and
                // component set here end up on that same object.
                Intent iInternal = buildIntent(dest, intent);
                if (iInternal != null) {
                    iInternal.setComponent(new ComponentName(c, info.targetClass));
                }
                c.startActivity(iInternal);
                return true;
            } else {
                // This probe Intent only checks who would handle the link; the one actually
                // started is rebuilt below so that it carries the caller's extras and flags.
                Intent iExternal = new Intent(Intent.ACTION_VIEW, Uri.parse(dest));
                iExternal.addCategory(Intent.CATEGORY_DEFAULT);
                ComponentName target = iExternal.resolveActivity(c.getPackageManager());
                // A link that nothing resolves, or one that resolves back to this app, falls
                // through and returns false.
                if (target != null && !c.getPackageName().equals(target.getPackageName())) {
                    iExternal = buildIntent(dest,intent);
                    if (iExternal != null) {
                        iExternal.setData(Uri.parse(dest));
                        iExternal.setAction(Intent.ACTION_VIEW);
                        iExternal.addCategory(Intent.CATEGORY_DEFAULT);
                        c.startActivity(iExternal);
                        return true;
                    }
                }

            }
        } catch(Exception e) {
            Log.i("richinfo","start activity failed " + e.getMessage());
        }

        return false;
    }

    /**
     * Same flow as the Context overload, except the target is set with setClass on the activity
     * and startActivity runs on the activity itself.
     */
    public boolean navigate(Activity activity, String dest,Intent intent) {
        if (activity == null || dest == null) {
            return false;
        }

        try {
            RouteInfo info = routes.get(stripQuery(dest));
            if (info != null) {
                Intent iInternal = buildIntent(dest,intent);
                if (iInternal != null) {
                    iInternal.setClass(activity, info.targetClass);
                }
                activity.startActivity(iInternal);
                return true;
            } else {
                Intent iExternal = new Intent(Intent.ACTION_VIEW, Uri.parse(dest));
                iExternal.addCategory(Intent.CATEGORY_DEFAULT);
                ComponentName target = iExternal.resolveActivity(activity.getPackageManager());
                if (target != null && !activity.getPackageName().equals(target.getPackageName())) {
                    iExternal = buildIntent(dest,intent);
                    if (iExternal != null) {
                        iExternal.setData(Uri.parse(dest));
                        iExternal.setAction(Intent.ACTION_VIEW);
                        iExternal.addCategory(Intent.CATEGORY_DEFAULT);
                        activity.startActivity(iExternal);
                        return true;
                    }
                }
            }
        } catch(Exception e) {
            Log.i("richinfo","start activity failed " + e.getMessage());
        }

        return false;
    }

    /**
     * Same flow again, taking context and package from fragment.getContext() and starting through
     * the fragment. Any exception on the way, including one from a fragment with no context, is
     * logged and yields false.
     */
    public boolean navigate(Fragment fragment, String dest,Intent intent) {
        if (fragment == null || dest == null) {
            return false;
        }

        try {
            RouteInfo info = routes.get(stripQuery(dest));
            if (info != null) {
                Intent iInternal = buildIntent(dest, intent);
                if (iInternal != null) {
                    iInternal.setClass(fragment.getContext(), info.targetClass);
                }
                fragment.startActivity(iInternal);
                return true;
            } else {
                Intent iExternal = new Intent(Intent.ACTION_VIEW, Uri.parse(dest));
                iExternal.addCategory(Intent.CATEGORY_DEFAULT);
                ComponentName target = iExternal.resolveActivity(fragment.getContext().getPackageManager());
                if (target != null && !fragment.getContext().getPackageName().equals(target.getPackageName())) {
                    iExternal = buildIntent(dest,intent);
                    if (iExternal != null) {
                        iExternal.setData(Uri.parse(dest));
                        iExternal.setAction(Intent.ACTION_VIEW);
                        iExternal.addCategory(Intent.CATEGORY_DEFAULT);
                        fragment.startActivity(iExternal);
                        return true;
                    }
                }
            }
        } catch(Exception e) {
            Log.i("richinfo","start activity failed " + e.getMessage());
        }

        return false;
    }

    /**
     * Routes stored here carry mode 0 and no interceptor; registerWithFlags differs only in
     * storing mode 2.
     */
    public void register(String url, Class targetClass) {
        routes.put(url, new RouteInfo(url, targetClass, 0, null));
    }

    public void registerWithFlags(String url, Class targetClass) {
        routes.put(url, new RouteInfo(url, targetClass, 2, null));
    }

    /**
     * Never returns null: when no source Intent is given, a new empty one is created before the
     * query is copied in.
     */
    private Intent buildIntent(String dest,Intent iSrc) {
        Intent intent = iSrc;
        if(intent == null){
            intent = new Intent();
        }

        parseQueryParams(intent, dest);
        return intent;
    }
    
    /**
     * Instantiates the target through its no-argument constructor and sets no arguments, so query
     * parameters in dest are ignored. Returns null for an unknown path, a route with no class, a
     * class that is not a support Fragment, or a failed construction.
     */
    public Fragment newFragment(String dest) {
        final RouteInfo info = routes.get(stripQuery(dest));
        if (info !=null && info.targetClass != null) {
            try {
                Fragment f = (Fragment) info.targetClass.newInstance();
                return f;
            } catch (Exception e) {
                Logger.logException(Router.class, e);
            }
        }
        return null;
    }

    private void parseQueryParams(Intent intent, String url) {
        try {
            Uri uri = Uri.parse(url);
            if(null != uri) {
                // The encoded query is used, so values stay percent-encoded in the extras; for
                // example, "a%20b" is stored as is.
                String query = uri.getEncodedQuery();
                if(null != query) {
                    // Pairs are applied in order, so a repeated key keeps its last value.
                    String[] keyvaluePair = query.split("&");
                    for(String s : keyvaluePair) {
                        // Splitting on every '=' means "k=a=b" stores "a". A pair with no value,
                        // such as "k=" or "k", yields a single element and is skipped.
                        String[] kv = s.split("=");
                        if (kv != null && kv.length >= 2) {
                            // A value that matches the pattern but is not an int, such as "-" or
                            // "99999999999", is kept as a string.
                            if (isInteger(kv[1])) {
                                try {
                                    // Example: "page=007" becomes the Integer 7 and "page=+3"
                                    // becomes 3.
                                    intent.putExtra(kv[0], Integer.valueOf(kv[1]));
                                } catch (NumberFormatException nfe) {
                                    intent.putExtra(kv[0], kv[1]);
                                }
                            } else {
                                intent.putExtra(kv[0], kv[1]);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.i("richinfo","url parse error");
        }
    }

    private String stripQuery(String dest) {
        if (dest != null) {
            if (dest.contains("?")) {
                // Only the text before the first '?' is kept; for example, "a?b?c" gives "a".
                String[] result = dest.split("\\?");
                if (result != null && result.length > 0) {
                    dest = result[0];
                }
            }
        }
        return dest;
    }

    private static boolean isInteger(String str) {
        boolean isInteger = false;
        try {
            // Matches an optional sign followed by any number of digits, including none, so an
            // empty value also passes and then falls back to a string in the caller.
            Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
            isInteger = pattern.matcher(str).matches();
        } catch (Exception e) {
            Logger.logException(Router.class, e);
        }
        return isInteger;
    }
}
