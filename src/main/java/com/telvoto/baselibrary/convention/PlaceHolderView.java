package com.telvoto.baselibrary.convention;

/**
 * The placeholder (empty, loading, error) view a BaseFragment may be given.
 */
public interface PlaceHolderView {
}
