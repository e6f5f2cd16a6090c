// Stand-in for the TUIKit fork's chat list contract (com.allclasses.app is not served).
package com.allclasses.app;

/** A chat list told of changes to its rows (ChatProvider). */
public interface IChatDataInterface {
    /**
     * @param type  0 refresh, 2 rows added in front, 3 rows added at the end, 4 row changed, 5 row removed
     * @param value the number of rows for 0, 2 and 3; the row index for 4 and 5
     */
    void notifyDataSourceChanged(int type, int value);
}
