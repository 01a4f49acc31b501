/*
 * Draws a vertical index strip of the letters A to Z and "#" in equal rows. Touches are mapped to
 * a row index in selectedIndex, reported to the listener and redrawn in red, and lifting the
 * finger clears the selection. onDraw reads selectedIndex and touching to tint the strip and
 * highlight the chosen letter.
 */
package com.evlarix.astrolabe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LetterListView extends View {
    OnTouchingLetterChangedListener listener;
    String[] letters ={"A","B","C","D","E","F","G","H","I","J","K",
            "L","M","N","O","P","Q","R","S","T",
            "U","V","W","X","Y","Z","#"};
    int selectedIndex =-1;
    Paint paint =new Paint();
    boolean touching =false;
    private int fontSize = 0;
    public LetterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        int tempSelectedIndex = selectedIndex;
        final OnTouchingLetterChangedListener listener = this.listener;
        // Scales the touch height to a row index. With a height of 540 and y of 100, 100/540*27
        // gives 5, which is "F". Rows outside 0 to 26 are ignored below.
        final int c = (int)(y/getHeight()*letters.length);
        switch (action){
            case MotionEvent.ACTION_DOWN:
                touching =true;
                if (tempSelectedIndex != c){
                    // The selection only moves when a listener is set, so with none the strip
                    // never highlights.
                    if (listener != null && c >=0 && c < letters.length){
                        listener.onTouchingLetterChanged(letters[c]);
                        selectedIndex = c;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (tempSelectedIndex != c){
                    if (listener != null && c >= 0 && c < letters.length){
                        listener.onTouchingLetterChanged(letters[c]);
                        selectedIndex = c;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                selectedIndex =-1;
                invalidate();
                break;
            default:
                break;
        }
        // Every event is consumed without calling the superclass, so onTouchEvent and click
        // handling are not reached.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching){
            canvas.drawColor(Color.parseColor("#10000000"));
        }
        canvas.drawColor(Color.parseColor("#00000000"));

        int height = getHeight();
        int width = getWidth();
        // Row height is an integer, so leftover pixels collect at the bottom. Each letter is
        // centred horizontally with its baseline on its row's lower edge.
        int singleHeight = height/letters.length;
        for (int i=0; i<letters.length; i++){
            paint.setColor(Color.parseColor("#000000"));
            paint.setAntiAlias(true);
            // A size from setFontSize wins. Otherwise the text grows with the view height, so a
            // height of 1000 gives 30.
            if (fontSize != 0){
                paint.setTextSize(fontSize);
            } else if (height > 1500){
                paint.setTextSize(42);
            }else if (height > 800){
                paint.setTextSize(30);
            }else{
                paint.setTextSize(16);
            }
            if (i == selectedIndex){
                paint.setColor(Color.parseColor("#f00000"));
                paint.setTextSize(30);
                paint.setFakeBoldText(true);
            }
            float xPos =width/2-paint.measureText(letters[i])/2;
            float yPos = singleHeight*i+singleHeight;
            canvas.drawText(letters[i],xPos,yPos,paint);
            // Resetting clears a selected letter's red color, size and bold so they do not carry
            // into the next row.
            paint.reset();//重置画笔
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);

    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener){
        this.listener = listener;
    }

    public interface OnTouchingLetterChangedListener{
        void onTouchingLetterChanged(String s);
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        // postInvalidate queues a redraw and may be called from a thread other than the UI thread.
        postInvalidate();
    }
}
