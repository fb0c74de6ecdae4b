// Stand-in for the shop's server, used by tests and the start command.
package com.bravazo.standin;

/**
 * Products and their categories. The "categories" table holds both levels: a level-1 category
 * has ParentID 0, a level-2 one the id of its level-1 category.
 */
final class ProductActions {
    private ProductActions() {
    }

    static void register(Router r) {
        r.on("Mall/Product.ashx", "getProductClass1ListNew",
                (req, store) -> Reply.json(Store.array(store.where("categories", "ParentID", "0"))));
        r.on("Mall/Product.ashx", "getProductClass2ByClass1New", (req, store) -> Reply.json(
                Store.array(store.where("categories", "ParentID", req.param("id", "")))));
    }
}
