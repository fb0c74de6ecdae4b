// Stand-in for the shop's server, used by tests and the start command.
package com.bravazo.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the action for a path and an "action" parameter, and the page for a web page path. Paths
 * and action names match without regard to case, and "//" counts as "/".
 */
public final class Router {
    private final Map<String, Action> actions = new HashMap<>();
    private final Map<String, Action> pages = new HashMap<>();
    final List<String> seeds = new ArrayList<>();

    /**
     * Every area of the server, one class each. To add an area, write a class in this package with
     * a {@code static void register(Router r)} that calls {@link #on} for each of its actions (and
     * {@link #page} / {@link #seed} where it needs them), then add one line here:
     * {@code XxxActions.register(r);}
     */
    static void registerAreas(Router r) {
        HomeActions.register(r);
        ProductActions.register(r);
        ShopActions.register(r);
        CollectActions.register(r);
        PassportActions.register(r);
        UpdateVersionActions.register(r);
        UploadFileActions.register(r);
        AreaActions.register(r);
        DeclareActions.register(r);
        OldPassportActions.register(r);
        TaskActions.register(r);
        OldRechargeActions.register(r);
        RecruitActions.register(r);
        DeviceActions.register(r);
        CartActions.register(r);
        OrderActions.register(r);
        PayActions.register(r);
        AddressActions.register(r);
    }

    /** Registers an action, e.g. on("Mall/Ad.ashx", "gethomepage", ...). */
    public void on(String path, String action, Action handler) {
        String key = key(path) + "?" + action.toLowerCase();
        if (actions.put(key, handler) != null) {
            throw new IllegalStateException("action registered twice: " + path + "?action=" + action);
        }
    }

    /** Registers a web page (.aspx / .html) that needs more than the plain page. */
    public void page(String path, Action handler) {
        if (pages.put(key(path), handler) != null) {
            throw new IllegalStateException("page registered twice: " + path);
        }
    }

    /** Adds a seed file (a class path resource) whose tables are loaded after standin/seed.json. */
    public void seed(String resource) {
        seeds.add(resource);
    }

    Action action(String path, String action) {
        return action == null ? null : actions.get(key(path) + "?" + action.toLowerCase());
    }

    Action page(String path) {
        return pages.get(key(path));
    }

    /** "//Mall//Ad.ashx" and "mall/ad.ashx" give the same key. */
    static String key(String path) {
        return normalize(path).toLowerCase();
    }

    static String normalize(String path) {
        String p = path.replaceAll("/{2,}", "/");
        return p.startsWith("/") ? p.substring(1) : p;
    }
}
