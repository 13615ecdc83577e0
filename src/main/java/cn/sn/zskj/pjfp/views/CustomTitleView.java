/*
 * A title bar, built as a RelativeLayout, that shows a title, a left text and a right text that
 * can carry a drawable. Taps on the left and right texts are forwarded to a listener. The
 * constructor inflates the layout and reads the title, right text and right drawable attributes
 * through initAttrs. Only after that does it attach click handling to the two side texts. The
 * public setters can change the title or the right side later, and the right view hides itself
 * when it has neither text nor drawable.
 */
package cn.sn.zskj.pjfp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sn.zskj.pjfp.R;

public class CustomTitleView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "CustomTitleView";

    private Context mContext;
    private AttributeSet mAttrs;

    private TextView mTitleName;
    private TextView mTextLeft,mTextRight;
    private OnBtnClickListener mOnBtnClickListener;

    /**
     * Instances created in code pass null attributes. When the attributes yield no values, the
     * title shows empty and the right text is hidden.
     */
    public CustomTitleView(Context context) {
        this(context,null);
    }

    public CustomTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mAttrs = attrs;
        //加载布局
        View contentView = inflate(mContext, R.layout.custom_title_view,this);

        mTitleName = (TextView) contentView.findViewById(R.id.text_titlename);
        mTextLeft = (TextView) contentView.findViewById(R.id.text_left);
        mTextRight = (TextView) contentView.findViewById(R.id.text_right);

        // 初始化自定义属性
        initAttrs();
        mTextLeft.setOnClickListener(this);
        mTextRight.setOnClickListener(this);
    }

    private void initAttrs() {
        // 从AttributeSet中解析出自定义属性
        TypedArray typedArray = mContext.obtainStyledAttributes(mAttrs, R.styleable.CustomTitleView);

        String titleNameStr = typedArray.getString(R.styleable.CustomTitleView_titleName);

        // The left text is read and discarded. The left drawable is never read.
        typedArray.getString(R.styleable.CustomTitleView_titleTextLeft);
        String textRightStr = typedArray.getString(R.styleable.CustomTitleView_titleTextRight);
        Drawable imageRight = typedArray.getDrawable(R.styleable.CustomTitleView_titleTextRightDrawable);

        // The array is recycled only after every value needed has been read into locals, because
        // it must not be read after recycle.
        typedArray.recycle(); // 注意：使用完后要回收
        setTitleName(titleNameStr);
        setRight(textRightStr, imageRight);
    }

    /*
       * 设置titleName并显示
       *
       * @param titleName
       */
    public void setTitleName(String titleName) {
        mTitleName.setText(titleName);
        mTitleName.setVisibility(VISIBLE);
    }

    /*
     * 设置右边控件显示
     *
     * @param right
     */
    public void setTextRight(String right) {
        setRight(right, null);
    }

    /*
     * 设置右边控件显示
     *
     * @param text
     * @param image
     */
    public void setRight(String text, Drawable image) {
        // The right view is hidden only when the text is null or empty and there is no drawable.
        // Non-empty text replaces the current label, but empty text keeps any earlier one, so
        // setImageRight leaves the old label in place.
        if (TextUtils.isEmpty(text) && image == null) {
            mTextRight.setVisibility(GONE);
        } else {
            mTextRight.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(text)) {
                mTextRight.setText(text);
            }
            if (image != null) {
                // setCompoundDrawables needs explicit bounds, so the drawable is sized to its
                // minimum width and height. It goes in the left slot, ahead of the label.
                image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
                mTextRight.setCompoundDrawables(image, null, null,
                        null);
            }
        }
    }

    public void setImageRight(Drawable image) {
        setRight(null, image);
    }

    /***
     * 设置点击事件
     *
     * @param onBtnClickListener
     */
    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.mOnBtnClickListener = onBtnClickListener;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until setOnBtnClickListener stores a listener. text_left goes to
        // OnLeftBtnClick and text_right to OnRightBtnClick.
        if (mOnBtnClickListener != null) {
            switch (v.getId()) {
                case R.id.text_left:
                    mOnBtnClickListener.OnLeftBtnClick();
                    break;
                case R.id.text_right:
                    mOnBtnClickListener.OnRightBtnClick();
                    break;
            }
        }
    }

    public interface OnBtnClickListener {
        public void OnLeftBtnClick();

        public void OnRightBtnClick();
    }

}
