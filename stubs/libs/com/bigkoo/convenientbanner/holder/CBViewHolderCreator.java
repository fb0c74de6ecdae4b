// Stand-in for the ConvenientBanner library (com.bigkoo.convenientbanner): no registry here serves it; written from the app's callers.
package com.bigkoo.convenientbanner.holder;

/**
 * Makes the {@link Holder} of one page of a ConvenientBanner; called once per page.
 */
public interface CBViewHolderCreator<T> {
    T createHolder();
}
