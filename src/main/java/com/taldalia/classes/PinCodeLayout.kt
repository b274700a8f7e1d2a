package com.taldalia.classes

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout

/**
 * A row of four one-digit boxes for the OTP code. The boxes are built here in code, so the layout
 * only needs to place this view. Typing a digit moves to the next box, and DEL on an empty box
 * moves back to the previous one.
 */
class PinCodeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface PinCodeCallBack {
        /**
         * Called after every change to any box, so the code so far can be read from pinCodeText.
         */
        fun onPinCodeEntered()

        fun hideProgressBar(showProgressBar: Boolean)
    }

    private val pinLength = 4
    private val boxes = ArrayList<EditText>()
    private var callBack: PinCodeCallBack? = null
    // Set while setData fills the boxes, so the watchers neither move focus nor report each box.
    private var isSettingData = false

    /**
     * The digits typed so far in box order, "" when every box is empty.
     */
    val pinCodeText: String
        get() {
            val builder = StringBuilder()
            for (box in boxes) {
                builder.append(box.text.toString())
            }
            return builder.toString()
        }

    init {
        orientation = HORIZONTAL
        if (attrs?.getAttributeValue(ANDROID_NS, "gravity") == null) {
            setGravity(Gravity.CENTER)
        }
        for (i in 0 until pinLength) {
            val box = createBox(i)
            boxes.add(box)
            addView(box)
        }
    }

    private fun createBox(index: Int): EditText {
        val box = EditText(context)
        val width = dp(48f)
        val params = LayoutParams(width, LayoutParams.WRAP_CONTENT)
        val margin = dp(6f)
        params.setMargins(margin, 0, margin, 0)
        box.layoutParams = params
        box.inputType = InputType.TYPE_CLASS_NUMBER
        box.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1))
        box.gravity = Gravity.CENTER
        box.setTextColor(Color.BLACK)
        box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
        // A filled box is selected on focus, so typing replaces its digit instead of being
        // blocked by the one-character limit.
        box.setSelectAllOnFocus(true)
        box.imeOptions = if (index == pinLength - 1) EditorInfo.IME_ACTION_DONE else EditorInfo.IME_ACTION_NEXT

        box.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (isSettingData) return
                if (s != null && s.length == 1 && index < pinLength - 1) {
                    boxes[index + 1].requestFocus()
                }
                callBack?.onPinCodeEntered()
            }
        })

        box.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN
                && box.text.isEmpty() && index > 0
            ) {
                val previous = boxes[index - 1]
                previous.requestFocus()
                previous.setSelection(previous.text.length)
                true
            } else {
                false
            }
        }
        return box
    }

    /**
     * Fills the boxes from the characters of data and clears the rest. Focus goes to the first
     * empty box, or the last box when all are filled; "" clears everything and focuses the first.
     */
    fun setData(data: String) {
        isSettingData = true
        try {
            for (i in 0 until pinLength) {
                boxes[i].setText(if (i < data.length) data[i].toString() else "")
            }
        } finally {
            isSettingData = false
        }
        val firstEmpty = boxes.firstOrNull { it.text.isEmpty() } ?: boxes[pinLength - 1]
        firstEmpty.requestFocus()
        firstEmpty.setSelection(firstEmpty.text.length)
        callBack?.onPinCodeEntered()
    }

    fun setCallBack(callBack: PinCodeCallBack) {
        this.callBack = callBack
    }

    private fun dp(value: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics
        ).toInt()
    }

    companion object {
        private const val ANDROID_NS = "http://schemas.android.com/apk/res/android"
    }
}
