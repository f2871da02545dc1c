package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment;

/**
 * action 0 reloads the saved file list and 1 rebinds the file list, both on a FileManagerFrag. Any
 * other value records the start positions of a PortraitWrapperFrag's parts. A fragment of the
 * wrong type throws ClassCastException when run.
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
