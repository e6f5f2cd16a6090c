// Stand-in for TUIKit's ChatProvider (the project's TUIKit fork is not served): the rows of the chat
// that is open, changed by ChatManagerKit, which tells the attached list view of each change.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.allclasses.app.IChatDataInterface;
import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IChatProvider;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatProvider implements IChatProvider {
    /** Change notices (IChatDataInterface.notifyDataSourceChanged): the value is a count or a row index. */
    private static final int CHANGE_REFRESH = 0;
    private static final int CHANGE_ADD_FRONT = 2;
    private static final int CHANGE_ADD_BACK = 3;
    private static final int CHANGE_UPDATE = 4;
    private static final int CHANGE_DELETE = 5;

    private final ArrayList<MessageInfo> dataSource = new ArrayList<>();
    private IChatDataInterface chatDataInterface;

    public interface TypingListener {
        void onTyping();
    }

    @Override
    public ArrayList<MessageInfo> getDataSource() {
        return dataSource;
    }

    @Override
    public void setIChatDataInterface(IChatDataInterface chatDataInterface) {
        this.chatDataInterface = chatDataInterface;
    }

    /** Accepted; the in-process IM store sends no typing notices, so the listener is never called. */
    public void setTypingListener(TypingListener listener) {
    }

    void replace(List<MessageInfo> rows) {
        dataSource.clear();
        dataSource.addAll(rows);
        notifyChange(CHANGE_REFRESH, dataSource.size());
    }

    /** Puts older rows in front (rows already shown are skipped). */
    void addOlder(List<MessageInfo> rows) {
        List<MessageInfo> added = notShown(rows);
        dataSource.addAll(0, added);
        notifyChange(CHANGE_ADD_FRONT, added.size());
    }

    /** Appends newer rows (rows already shown are skipped). */
    void addNewer(List<MessageInfo> rows) {
        List<MessageInfo> added = notShown(rows);
        dataSource.addAll(added);
        notifyChange(CHANGE_ADD_BACK, added.size());
    }

    void update(MessageInfo row) {
        int index = indexOf(row.getTimMessage().getMsgID());
        if (index >= 0) {
            notifyChange(CHANGE_UPDATE, index);
        }
    }

    void remove(MessageInfo row) {
        int index = indexOf(row.getTimMessage().getMsgID());
        if (index >= 0) {
            dataSource.remove(index);
            notifyChange(CHANGE_DELETE, index);
        }
    }

    MessageInfo find(String msgID) {
        int index = indexOf(msgID);
        return index >= 0 ? dataSource.get(index) : null;
    }

    private int indexOf(String msgID) {
        for (int i = 0; i < dataSource.size(); i++) {
            if (dataSource.get(i).getTimMessage().getMsgID().equals(msgID)) {
                return i;
            }
        }
        return -1;
    }

    private List<MessageInfo> notShown(List<MessageInfo> rows) {
        List<MessageInfo> result = new ArrayList<>();
        for (MessageInfo row : rows) {
            if (indexOf(row.getTimMessage().getMsgID()) < 0) {
                result.add(row);
            }
        }
        return result;
    }

    private void notifyChange(int type, int value) {
        if (chatDataInterface != null) {
            chatDataInterface.notifyDataSourceChanged(type, value);
        }
    }
}
