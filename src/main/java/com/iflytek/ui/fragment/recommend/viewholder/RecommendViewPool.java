package com.iflytek.ui.fragment.recommend.viewholder;

import java.util.ArrayList;
import java.util.List;

/**
 * Row holders of the recommend list inflated ahead of time (the splash fills it once per process),
 * and whether the list is being scrolled.
 */
public final class RecommendViewPool {

    private static RecommendViewPool sInstance;

    /** True once the splash has filled the pool. */
    public boolean preloaded;
    /** True while the recommend list scrolls. */
    public boolean isScrolling;

    public final List<RingChildItemHolder> ringChildHolders = new ArrayList<RingChildItemHolder>();
    public final List<AlbumRowItemHolder> albumRowHolders = new ArrayList<AlbumRowItemHolder>();
    public final List<MusicianItemHolder> musicianHolders = new ArrayList<MusicianItemHolder>();
    public final List<KuRingSubjectItemHolder> subjectHolders = new ArrayList<KuRingSubjectItemHolder>();
    public final List<AlbumGridItemHolder> albumGridHolders = new ArrayList<AlbumGridItemHolder>();
    public final List<MvGridItemHolder> mvGridHolders = new ArrayList<MvGridItemHolder>();

    private RecommendViewPool() {
    }

    public static synchronized RecommendViewPool getInstance() {
        if (sInstance == null) {
            sInstance = new RecommendViewPool();
        }
        return sInstance;
    }
}
