package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

/**
 * The cast must match action: 0 and 1 need a FileManagerFrag, and any other value needs a
 * PortraitWrapperFrag. A mismatch throws ClassCastException when run.
 */
public final class FragmentRunnable implements Runnable {
    public final int action;
    public final BaseFrag baseFrag;

    public FragmentRunnable(BaseFrag baseFrag, int action) {
        this.action = action;
        this.baseFrag = baseFrag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.action;
        BaseFrag baseFrag = this.baseFrag;
        switch (i) {
            case 0:
                ((FileManagerFrag) baseFrag).runRefreshReload();
                return;
            case 1:
                ((FileManagerFrag) baseFrag).refreshAdapterView();
                return;
            default:
                ((PortraitWrapperFrag) baseFrag).recordInitialPositions();
                return;
        }
    }
}
