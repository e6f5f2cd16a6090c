// Stand-in for TUIKit's ConversationProvider (the project's TUIKit fork is not served): the rows of the
// conversation list, kept by ConversationManagerKit, which tells the attached lists of each change.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.allclasses.app.ICoversationDataInterface;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.IConversationProvider;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConversationProvider implements IConversationProvider {
    /** Pinned first, then the one with the newest message first. */
    private static final Comparator<ConversationInfo> ORDER = (a, b) -> {
        if (a.isTop() != b.isTop()) {
            return a.isTop() ? -1 : 1;
        }
        return Long.compare(lastSeq(b), lastSeq(a));
    };

    private final ArrayList<ConversationInfo> dataSource = new ArrayList<>();
    private final List<ICoversationDataInterface> adapters = new CopyOnWriteArrayList<>();

    @Override
    public ArrayList<ConversationInfo> getDataSource() {
        return dataSource;
    }

    public void attachAdapter(ICoversationDataInterface adapter) {
        if (adapter != null && !adapters.contains(adapter)) {
            adapters.add(adapter);
        }
    }

    public void detachAdapter(ICoversationDataInterface adapter) {
        adapters.remove(adapter);
    }

    void setLoading(boolean loading) {
        for (ICoversationDataInterface adapter : adapters) {
            adapter.onUpadateLoading(loading);
        }
    }

    /** Replaces all rows (the first page of a reload). */
    void replace(Collection<ConversationInfo> rows) {
        List<String> before = ids();
        dataSource.clear();
        dataSource.addAll(rows);
        dataSource.sort(ORDER);
        announce(before, ids());
    }

    /** Adds rows, or replaces the rows of the same conversations. */
    void put(Collection<ConversationInfo> rows) {
        List<String> before = ids();
        List<String> changed = new ArrayList<>();
        for (ConversationInfo row : rows) {
            int index = indexOf(row.getConversationId());
            if (index >= 0) {
                dataSource.set(index, row);
            } else {
                dataSource.add(row);
            }
            changed.add(row.getConversationId());
        }
        dataSource.sort(ORDER);
        announce(before, changed);
    }

    void remove(String conversationId) {
        int index = indexOf(conversationId);
        if (index >= 0) {
            List<String> before = ids();
            dataSource.remove(index);
            announce(before, new ArrayList<>());
        }
    }

    ConversationInfo find(String conversationId) {
        int index = indexOf(conversationId);
        return index >= 0 ? dataSource.get(index) : null;
    }

    /** Re-sorts after row changed in place, and announces it. */
    void changed(ConversationInfo row) {
        List<String> before = ids();
        dataSource.sort(ORDER);
        List<String> changed = new ArrayList<>();
        changed.add(row.getConversationId());
        announce(before, changed);
    }

    private int indexOf(String conversationId) {
        for (int i = 0; i < dataSource.size(); i++) {
            if (dataSource.get(i).getConversationId().equals(conversationId)) {
                return i;
            }
        }
        return -1;
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (ConversationInfo row : dataSource) {
            ids.add(row.getConversationId());
        }
        return ids;
    }

    /**
     * The lists take notices by conversation id only, so every row whose position may have changed
     * is announced (from the first position that differs from before, down to the end), and so are
     * the rows whose content changed.
     */
    private void announce(List<String> before, List<String> changed) {
        List<String> after = ids();
        int first = 0;
        while (first < before.size() && first < after.size() && before.get(first).equals(after.get(first))) {
            first++;
        }
        List<String> announced = new ArrayList<>(after.subList(first, after.size()));
        for (String id : changed) {
            if (!announced.contains(id) && after.contains(id)) {
                announced.add(id);
            }
        }
        for (String id : announced) {
            for (ICoversationDataInterface adapter : adapters) {
                adapter.onUpdateCoversationById(id);
            }
        }
    }

    private static long lastSeq(ConversationInfo row) {
        MessageInfo last = row.getLastMessage();
        return last == null ? 0 : last.getTimMessage().getSeq();
    }
}
