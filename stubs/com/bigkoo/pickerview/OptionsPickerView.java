/*
 * Stand-in for com.bigkoo.pickerview.OptionsPickerView of the Android-PickerView library (3.x
 * shape), which no package registry serves. It has only the members this app calls: a two-level
 * choice in a Dialog built in code, two NumberPickers (the second refilled from the first's
 * choice) and a confirm button that reports the chosen indexes.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private Context context;
        private OnOptionsSelectListener optionsSelectListener;
        private String textContentTitle;
        private boolean cyclic1;
        private boolean cyclic2;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.optionsSelectListener = listener;
        }

        public Builder setTitleText(String textContentTitle) {
            this.textContentTitle = textContentTitle;
            return this;
        }

        /**
         * 只有两级，第三级的设置不起作用
         */
        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            this.cyclic1 = cyclic1;
            this.cyclic2 = cyclic2;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private Dialog mDialog;
    private NumberPicker mPicker1;
    private NumberPicker mPicker2;
    private List<T> mOptions1Items;
    private List<List<T>> mOptions2Items;
    private boolean mCyclic1;
    private boolean mCyclic2;

    private OptionsPickerView(final Builder builder) {
        Context context = builder.context;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        TextView title = new TextView(context);
        title.setText(builder.textContentTitle);
        topBar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // Only a confirm button is added. The library's picker also has a cancel button in its top
        // bar, so here the dialog can only be closed by confirming or by the Dialog's own back-key
        // handling.
        Button btnSubmit = new Button(context);
        btnSubmit.setText("确定");
        topBar.addView(btnSubmit);
        root.addView(topBar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        mPicker1 = new NumberPicker(context);
        mPicker2 = new NumberPicker(context);
        mCyclic1 = builder.cyclic1;
        mCyclic2 = builder.cyclic2;
        wheels.addView(mPicker1, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(mPicker2, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels);

        // 第一级改变时，第二级换成对应的列表并回到第一项
        mPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillPicker2(newVal);
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (builder.optionsSelectListener != null) {
                    builder.optionsSelectListener.onOptionsSelect(mPicker1.getValue(), mPicker2.getValue(), 0, v);
                }
            }
        });

        mDialog.setContentView(root);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        setItems(mPicker1, options1Items, mCyclic1);
        fillPicker2(0);
    }

    public void show() {
        mDialog.show();
    }

    private void fillPicker2(int options1) {
        setItems(mPicker2, mOptions2Items != null && options1 < mOptions2Items.size()
                ? mOptions2Items.get(options1) : null, mCyclic2);
    }

    /**
     * An empty or missing list shows one blank row, since a NumberPicker needs at least one value.
     */
    private void setItems(NumberPicker picker, List<T> items, boolean cyclic) {
        int count = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(count, 1)];
        texts[0] = "";
        for (int i = 0; i < count; i++) {
            T item = items.get(i);
            texts[i] = item instanceof IPickerViewData
                    ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        // The old texts are dropped first: NumberPicker rejects a max value beyond them.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(0);
        // Set after the values: older NumberPickers reset wrapping whenever the range changes.
        picker.setWrapSelectorWheel(cyclic);
    }
}
