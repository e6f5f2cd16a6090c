// Stand-in for TUIKit's FaceFragment (the project's TUIKit fork is not served): the face panel, a grid
// of the faces FaceManager knows followed by a delete key.
package com.tencent.qcloud.tim.uikit.component.face;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a seven-column grid of FaceManager's glyphs with a delete key as the last cell. Tapping a
 * face reports that Emoji, and tapping past the faces reports a delete. Taps are ignored while no
 * listener is set.
 */
public class FaceFragment extends Fragment {
    private static final String DELETE_KEY = "\u232B";
    private static final int COLUMNS = 7;

    /** Taps on the panel. There are no custom face groups, so onCustomFaceClick is not called. */
    public interface OnEmojiClickListener {
        void onEmojiDelete();

        void onEmojiClick(Emoji emoji);

        void onCustomFaceClick(int groupIndex, Emoji emoji);
    }

    private OnEmojiClickListener listener;

    public void setListener(OnEmojiClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        List<Emoji> emojis = FaceManager.getEmojiList();
        List<String> cells = new ArrayList<>();
        for (Emoji emoji : emojis) {
            cells.add(emoji.getGlyph());
        }
        cells.add(DELETE_KEY);

        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(COLUMNS);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new ArrayAdapter<String>(inflater.getContext(), 0, cells) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                int padding = Math.round(8 * getResources().getDisplayMetrics().density);
                cell.setPadding(0, padding, 0, padding);
                cell.setText(getItem(position));
                return cell;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (listener == null) {
                return;
            }
            if (position < emojis.size()) {
                listener.onEmojiClick(emojis.get(position));
            } else {
                listener.onEmojiDelete();
            }
        });
        return grid;
    }
}
