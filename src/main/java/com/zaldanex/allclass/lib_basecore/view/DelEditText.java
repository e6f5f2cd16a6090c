/*
 * EditText with a clear icon on the right and two input modes driven by its own TextWatcher. The
 * icon shows only while the field is focused and holds text: the onTextChanged, setText and
 * onFocusChange overrides keep isShowDrawable in step, and showDrawable applies it as the right
 * compound drawable. onTouchEvent treats touches in that strip as a clear, or forwards them to a
 * listener. With checkEmoji on, the watcher rolls back inserts holding emoji and cuts text past
 * limitByte. With it off, the watcher can strip spaces, and afterTextChanged reports a length to
 * an optional listener.
 */
package com.zaldanex.allclass.lib_basecore.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zaldanex.allclass.lib_basecore.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DelEditText extends EditText implements View.OnFocusChangeListener {

    private Context context;

    //是否显示右边的按钮
    boolean isShowDrawable = false;

    //右侧删除按钮图标
    private Drawable rightDrawable;
    protected boolean isShowDrawableAllways = true;
    protected int defaultPaddingRight;

    /**
     * When false, showDrawable never draws the icon and a lifted finger in the strip does not
     * clear the text.
     */
    private boolean isShowDelBtn = true;
    /**
     * Enables space removal in the watcher; set by init for some input types or by noSpaces.
     */
    private boolean isNoSpaces = false;
    /**
     * Weighted limit used by checkOrResetText: 16 allows 16 ASCII characters or 8 Chinese ones.
     */
    private int limitByte = 16;
    /**
     * cursorPos and inputAfterText hold the selection end and a copy of the text taken before each
     * user change; an insert found to hold emoji is rolled back to this copy.
     */
    private int cursorPos = 0;
    private String inputAfterText;
    /**
     * True while this class rewrites the text itself, so the nested watcher pass skips the
     * snapshot and the emoji test; that pass clears it again.
     */
    private boolean resetText = false;
    private boolean checkEmoji = false;

    public DelEditText(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public DelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public DelEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void initEditText() {
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(checkEmoji) {
                    if(!resetText) {
                        // A one-char insert skips the emoji test and only meets the length check
                        // below.
                        if(count >= 2) {//表情符号的字符长度最小为2
                            CharSequence input = null;
                            // Tests the text from the pre-change cursor to the end, which covers
                            // the insert; if that index is past the end, the whole text is tested.
                            try{
                                input = s.subSequence(cursorPos, s.length());
                            }catch (IndexOutOfBoundsException e){
                                input = s.subSequence(0, s.length());
                            }
                            if(isEmoji(input.toString())) {
                                resetText = true;
                                // Restores the pre-change copy and puts the cursor at the end;
                                // this setText re-enters the watcher with resetText set.
                                setText(inputAfterText);
                                CharSequence text = getText();
                                if(text instanceof Spannable) {
                                    Spannable spanText = (Spannable)text;
                                    Selection.setSelection(spanText, text.length());
                                }
                                return;
                            }
                        }

                    }else {
                        resetText = false;
                    }
                    if(s != null && s.length() > 0 && !resetText){
                        // Runs on user edits and on the nested pass after a rollback, so restored
                        // text is length-checked too.
                        checkOrResetText(s.toString());
                    }
                }else {
                    // Spaces are removed from the whole text, not just the insert, and the nested
                    // pass finds none and stops. Example: typing a space at index 3 of abcd gives
                    // abc d, which is reset to abcd with the cursor back at 3.
                    if(isNoSpaces&&s.toString().contains(" ")){
                        String[] str = s.toString().split(" ");
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0;i<str.length;i++){
                            sb.append(str[i]);
                        }
                        setText(sb.toString());
                        setSelection(start);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                if(checkEmoji) {
                    if(!resetText) {
                        //这里用s.toString()而不直接用s是因为如果用s，
                        //那么，inputAfterText和s在内存中指向的是同一个地址，s改变了，
                        //inputAfterText也就改变了，那么表情过滤就失败了
                        cursorPos = getSelectionEnd();
                        inputAfterText = s.toString();
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
                if(changeListener != null) {
                    changeListener.textLength(getTextLength(getText().toString().trim()));
                }
            }
        });
    }

    //检测字符有没有超过最大位数限制，如果超过则设置为原来的字符串
    private void checkOrResetText(String toString) {
        // Adds 1 per char, or 2 when the code point exceeds 255, and keeps only the prefix before
        // the char that pushes the total past limitByte. Example with limit 16: eight Chinese
        // chars weigh 16, the ninth brings the total to 18 at index 8, so the text becomes the
        // first eight.
        if(toString != null && toString.length() > 0){
            int len = 0;
            for(int i = 0; i < toString.length(); i++){
                int tmp = toString.codePointAt(i);
                if(tmp > 255){
                    len += 2;
                }else{
                    len++;
                }
                if(len > limitByte) {
                    if(i > 0){
                        resetText = true;
                        setText(toString.substring(0, i));
                        CharSequence text = getText();
                        Spannable spanText = (Spannable)text;
                        Selection.setSelection(spanText, text.length());
                        return;
                    }
                }
            }
        }
    }

    //获得字符长度
    public int getTextLength(String toString) {
        // Outside emoji mode this is the plain char count. In emoji mode the weights from
        // checkOrResetText are summed and halved, rounding down: ab中 weighs 1+1+2=4 and gives 2.
        // Both chars of a surrogate pair read above 255, so such a character adds 4.
        if(!checkEmoji) {
            return toString.length();
        }
        int len = 0;
        if(toString != null && toString.length() > 0){
            for(int i = 0; i < toString.length(); i++){
                int tmp = toString.codePointAt(i);
                if(tmp > 255){
                    len += 2;
                }else{
                    len++;
                }
            }
        }
        return len/2;
    }

    public interface TextNumChangeListener {
        void textLength(int length);
    }

    private TextNumChangeListener changeListener;

    public void addTextNumChangeListener(TextNumChangeListener listener) {
        this.changeListener = listener;
    }

    public enum Verify {
        /**
         * 验证数字
         */
        NUMBER,
        /**
         * 验证字母
         */
        WORDS,
        /**
         * 验证汉字
         */
        CHINESE,
        /**
         * 任意语言
         */
        ALL,
        /**
         * 数字和字母
         */
        NUMBER_WORDS
    }

    /*
     * 自定义EditText中右边删除按钮的监听。
     */
    public interface OnRightDrawableTouch {
        void onRightDrawableTouch(MotionEvent event);
    }

    /**
     * 自定义EditText中右边删除按钮的监听。
     */
    private OnRightDrawableTouch onRightDrawableTouchListener;

    /**
     * 设置自定义EditText中右边删除按钮的监听。
     *
     * @param listener
     */
    public void setOnRightDrawableTouchListener(OnRightDrawableTouch listener) {
        this.onRightDrawableTouchListener = listener;
    }

    /**
     * Keeps the field tall enough for the icon plus vertical padding even while the icon is
     * hidden: measured 40px with a 48px icon and 8px padding on each side becomes 64px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int labelHeight = Math.max(getMeasuredHeight(),
                rightDrawable.getIntrinsicHeight() + getPaddingBottom() + getPaddingTop());
        setMeasuredDimension(getMeasuredWidth(), labelHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The strip is the icon width plus the right padding at the right edge: width 600, icon 48
        // and padding 20 mean x above 532.
        final float eventX = event.getX();

        // With no listener, a finger lifted in the strip clears the text. With a listener, every
        // event in the strip is forwarded instead and isShowDelBtn is not checked. The event then
        // always goes on to the normal EditText handling.
        if (onRightDrawableTouchListener == null && isShowDrawable && isShowDelBtn) {
            //　抬起.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                //　右侧图标宽度所占区域.
                if (eventX > getWidth() - rightDrawable.getIntrinsicWidth() - getPaddingRight()) {
                    this.setText("");
                }
            }
        } else if (onRightDrawableTouchListener != null && isShowDrawable) {
            //　右侧图标宽度所占区域.
            if (eventX > getWidth() - rightDrawable.getIntrinsicWidth() - getPaddingRight()) {
                onRightDrawableTouchListener.onRightDrawableTouch(event);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);
    }

    public void setRightDrawableVisible(boolean isShow) {
        isShowDrawableAllways = isShow;
    }

    /**
     * Only sets the flag; the icon changes at the next showDrawable call, which text and focus
     * changes also make and may overrule.
     */
    public void setRightVisible(boolean value) {
        isShowDrawable = value;
    }

    /**
     * Takes effect at the next showDrawable call; onMeasure and onTouchEvent read its intrinsic
     * size.
     */
    public void setRightDrawable(Drawable drawable) {
        rightDrawable = drawable;
    }

    public void setShowDelBtn(boolean show) {
        isShowDelBtn = show;
    }

    /**
     * 初始化
     */
    public void init() {
        // Subtracting 1 removes TYPE_CLASS_TEXT, so only a text type whose remaining bits equal
        // exactly 16, 128 or 144 (the URI, password and visible-password variations) turns on
        // space removal. Any extra flag breaks the match.
        int inputType = getInputType()-1;
        if (inputType==16||inputType==128||inputType==144){
            isNoSpaces = true;
        }

        setOnFocusChangeListener(this);
        defaultPaddingRight = dp2px(5);


        rightDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_edit_del);
        rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(),
                rightDrawable.getIntrinsicHeight());

        initEditText();
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left,
                                                        Drawable top, Drawable right, Drawable bottom) {

        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void showDrawable() {
        // While the clear button is disabled, the compound drawables are left untouched; otherwise
        // all four are replaced, so any left, top or bottom drawable goes.
        if(!isShowDelBtn)return;
        if (isShowDrawable) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public void showDrawable(boolean show) {
        isShowDrawable = show;
    }

    /**
     * dp转化px
     *
     * @param dp
     * @return
     */
    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Gaining focus with text moves the cursor to the end and shows the icon; empty text or a
        // loss of focus hides it. The loss branch clears the drawables directly, so they go even
        // when showDrawable returns early.
        if (hasFocus) {
            Editable mEditable = getText();
            if (mEditable != null && mEditable.length() > 0) {
                setSelection(mEditable.length());
                isShowDrawable = true;
                postInvalidate();
            } else {
                isShowDrawable = false;
                postInvalidate();
            }
        } else {
            isShowDrawable = false;
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            postInvalidate();
        }
        showDrawable();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Non-empty text set while unfocused leaves the flag unchanged here, but onTextChanged,
        // which setText also runs, resets it from the text and focus.
        super.setText(text, type);
        if (text != null && text.length() > 0) {
            if (isFocused()) {
                isShowDrawable = true;
            }
        } else {
            isShowDrawable = false;
        }
        invalidate();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start,
                                 int lengthBefore, int lengthAfter) {
        // Every change, typed or set in code, derives the flag from non-empty text plus focus and
        // applies it at once.
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        Editable mEditable = getText();
        if (mEditable != null && mEditable.length() > 0 && isFocused()) {
            isShowDrawable = true;
            postInvalidate();
        } else {
            isShowDrawable = false;
            postInvalidate();
        }
        showDrawable();
    }

    Verify verify;

    public void setVerify(Verify verify) {
        this.verify = verify;
    }

    /**
     * 验证之校验数字
     *
     * @param value
     * @return
     */
    public static boolean checkNum(String value) {
        // null gives false and the empty string true, since the pattern allows zero digits.
        return null != value && value.matches("^[0-9]*$");
    }

    /**
     * 验证之校验汉字
     *
     * @param value
     * @return
     */
    public static boolean checkChinese(String value) {
        // Needs at least one char, each within U+4E00 to U+9FA5, so the empty string gives false.
        return value.matches("^[\u4e00-\u9fa5]+$");
    }

    /**
     * 验证之校验字母
     *
     * @param value
     * @return
     */
    public static boolean checkWords(String value) {
        return value.matches("^[a-zA-Z]+$");
    }

    /**
     * 是否包含表情
     * @param value 需要校验的字符串
     * @return 是否有表情
     */
    private  boolean isEmoji(@NonNull String value) {
        // Each alternative is a high surrogate D83C, D83D or D83E followed by any low surrogate,
        // which matches code points U+1F000 to U+1FBFF. Symbols in the basic plane are not caught,
        // and one match anywhere is enough.
        Pattern pattern = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\ud83e\udc00-\ud83e\udfff]");
        Matcher matcher = pattern.matcher(value);
        return matcher.find();
    }

    /**
     * Also sets isNoSpaces, so while emoji mode is off the watcher strips spaces too; the filter
     * below works in both modes.
     */
    public void noSpaces() {
        isNoSpaces = true;
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only a source that is exactly one space is dropped, so pasted text with spaces
                // passes. Filters set before, such as a length limit, are kept.
                return source.equals(" ")? "":null;
            }
        };
        InputFilter[] oldFilters = getFilters();
        InputFilter[] filters = new InputFilter[oldFilters.length + 1];
        System.arraycopy(oldFilters, 0, filters, 0, oldFilters.length);
        filters[oldFilters.length] = filter;
        setFilters(filters);
    }

    /**
     * Switches the watcher between the emoji and length checks and space removal, and makes
     * getTextLength return half the weighted count.
     */
    public void setCheckEmoji(boolean checkEmoji) {
        this.checkEmoji = checkEmoji;
    }

    /**
     * Applies from the next text change; text already present is not rechecked.
     */
    public void setLimitByte(int limitByte) {
        this.limitByte = limitByte;
    }
}
