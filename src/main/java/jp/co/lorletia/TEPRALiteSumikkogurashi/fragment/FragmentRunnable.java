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
                FileManagerFrag.runRefreshReload((FileManagerFrag) baseFrag);
                return;
            case 1:
                FileManagerFrag.refreshAdapterView((FileManagerFrag) baseFrag);
                return;
            default:
                PortraitWrapperFrag.recordInitialPositions((PortraitWrapperFrag) baseFrag);
                return;
        }
    }
}
