/*
 * Binds one ReviewWord to a row of seven TextViews: the word itself and six scores, each coloured
 * by whether it is above 60. setReviewWord or invalidateAll set bits in mDirtyFlags and request a
 * rebind. executeBindings later takes and clears those bits, reads every field of the word once,
 * picks a colour per score and writes text and colour to the views. The views are fixed at
 * construction from a nine-slot array, so executeBindings never looks them up again.
 */
package com.welderex.wear;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.welderex.wear.base.binding.AppStringBindingAdapter;
import com.welderex.wear.pojo.ReviewWord;

public final class ReviewWordItemBinding extends ReviewWordBinding {

    /**
     * Views 1 to 7 show, in order, word, listen, spoken, written, translate, reading and usages,
     * as executeBindings writes them.
     */
    private final TextView mboundView1;
    private final TextView mboundView2;
    private final TextView mboundView3;
    private final TextView mboundView4;
    private final TextView mboundView5;
    private final TextView mboundView6;
    private final TextView mboundView7;

    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // ll_column_head goes to slot 8, after the root in slot 0 and the seven tagged TextViews
        // in slots 1 to 7.
        sViewsWithIds.put(R.id.ll_column_head, 8);
    }

    public ReviewWordItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }
    /**
     * Each bound view's tag is cleared once it is taken from the array; mapBindings used those
     * tags to place the views in their slots.
     */
    private ReviewWordItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        LinearLayout llColumnHead = (LinearLayout) bindings[8];
        ((FrameLayout) bindings[0]).setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (TextView) bindings[7];
        this.mboundView7.setTag(null);
        setRootTag(root);
        // Sets the invalidate bit so the first pass binds even before a ReviewWord is set. With
        // none set, the views get the null-word defaults.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks a full invalidate, while setReviewWord uses 0x1. executeBindings
                // acts if either bit is set.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 5 is the variable id that setReviewWord also passes to notifyPropertyChanged; any other
        // id is refused with false.
        if (5 == variableId) {
            setReviewWord((ReviewWord) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setReviewWord(ReviewWord reviewWord) {
        this.reviewWord = reviewWord;
        synchronized(this) {
            // The OR keeps any pending invalidate bit, so a new word and a full invalidate can
            // both wait for one pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int reviewWordWritten = 0;
        int reviewWordUsages = 0;
        String reviewWordWord = null;
        int reviewWordReading = 0;
        int reviewWordTranslate = 0;
        boolean boolListenInt60 = false;
        String stringListen = null;
        boolean boolWrittenInt60 = false;
        boolean boolTranslateInt60 = false;
        boolean boolReadingInt60 = false;
        int reviewWordListen = 0;
        int reviewWordSpoken = 0;
        boolean boolUsagesInt60 = false;
        boolean boolSpokenInt60 = false;
        int RgWrittenFontColorScoreMainRed = 0;
        int RgUsagesFontColorScoreMainRed = 0;
        int RgReadingFontColorScoreMainRed = 0;
        int RgTranslateFontColorScoreMainRed = 0;
        int RgListenFontColorScoreMainRed = 0;
        int RgSpokenFontColorScoreMainRed = 0;

        // Copies and clears the flags under the lock. A setReviewWord that runs during this pass
        // then sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so all fields come from the same object, even if setReviewWord
        // replaces the field meanwhile.
        ReviewWord reviewWord = this.reviewWord;
        // The whole pass runs only when a new word or a full invalidate is pending. The threshold
        // is strict, so a score of 60 picks main_red and 61 picks font_color_score.
        if ((dirtyFlags & 0x3L) != 0) {



                // With no word, every score stays 0 and the word text null. All six scores then
                // show in main_red, and the listen view shows "0".
                if (reviewWord != null) {
                    // read reviewWord.written
                    reviewWordWritten = reviewWord.getWritten();
                    // read reviewWord.usages
                    reviewWordUsages = reviewWord.getUsages();
                    // read reviewWord.word
                    reviewWordWord = reviewWord.getWord();
                    // read reviewWord.reading
                    reviewWordReading = reviewWord.getReading();
                    // read reviewWord.translate
                    reviewWordTranslate = reviewWord.getTranslate();
                    // read reviewWord.listen
                    reviewWordListen = reviewWord.getListen();
                    // read reviewWord.spoken
                    reviewWordSpoken = reviewWord.getSpoken();
                }


                // read reviewWord.written > 60
                boolWrittenInt60 = (reviewWordWritten) > (60);
                // read reviewWord.usages > 60
                boolUsagesInt60 = (reviewWordUsages) > (60);
                // read reviewWord.reading > 60
                boolReadingInt60 = (reviewWordReading) > (60);
                // read reviewWord.translate > 60
                boolTranslateInt60 = (reviewWordTranslate) > (60);
            // read Integer.toString(reviewWord.listen)
            stringListen = Integer.toString(reviewWordListen);
                // read reviewWord.listen > 60
                boolListenInt60 = (reviewWordListen) > (60);
                // read reviewWord.spoken > 60
                boolSpokenInt60 = (reviewWordSpoken) > (60);
            // Each score sets one of a pair of bits that records which colour branch was taken, as
            // the flag mapping below lists. For written, 0x20 means above 60 and 0x10 means not.
            if((dirtyFlags & 0x3L) != 0) {
                if(boolWrittenInt60) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(boolUsagesInt60) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(boolReadingInt60) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            // Translate uses the lowest pair, 0x4 and 0x8, so the bit order does not follow the
            // order of these checks.
            if((dirtyFlags & 0x3L) != 0) {
                if(boolTranslateInt60) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(boolListenInt60) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(boolSpokenInt60) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }

            // read boolWritten ? @color/font_color_score : @color/main_red
            RgWrittenFontColorScoreMainRed =
                    boolWrittenInt60
                            ? getColorFromResource(mboundView4, R.color.font_color_score)
                            : getColorFromResource(mboundView4, R.color.main_red);
            // read boolUsages ? @color/font_color_score : @color/main_red
            RgUsagesFontColorScoreMainRed =
                    boolUsagesInt60
                            ? getColorFromResource(mboundView7, R.color.font_color_score)
                            : getColorFromResource(mboundView7, R.color.main_red);
            // read boolReading ? @color/font_color_score : @color/main_red
            RgReadingFontColorScoreMainRed =
                    boolReadingInt60
                            ? getColorFromResource(mboundView6, R.color.font_color_score)
                            : getColorFromResource(mboundView6, R.color.main_red);
            // read boolTranslate ? @color/font_color_score : @color/main_red
            RgTranslateFontColorScoreMainRed =
                    boolTranslateInt60
                            ? getColorFromResource(mboundView5, R.color.font_color_score)
                            : getColorFromResource(mboundView5, R.color.main_red);
            // read boolListen ? @color/font_color_score : @color/main_red
            RgListenFontColorScoreMainRed =
                    boolListenInt60
                            ? getColorFromResource(mboundView2, R.color.font_color_score)
                            : getColorFromResource(mboundView2, R.color.main_red);
            // read boolSpoken ? @color/font_color_score : @color/main_red
            RgSpokenFontColorScoreMainRed =
                    boolSpokenInt60
                            ? getColorFromResource(mboundView3, R.color.font_color_score)
                            : getColorFromResource(mboundView3, R.color.main_red);
        }
        // Same condition as above, so the views are written exactly when the values were
        // recomputed; otherwise they keep what the last pass wrote.
        if ((dirtyFlags & 0x3L) != 0) {
            // read reviewWord.word
            TextViewBindingAdapter.setText(this.mboundView1, reviewWordWord);
            // read reviewWord.listen
            AppStringBindingAdapter.scoreToText(this.mboundView2, reviewWordListen);
            // read Integer.toString(reviewWord.listen)
            TextViewBindingAdapter.setText(this.mboundView2, stringListen);
            // Listen gets its colour after both text calls. Because setText ran after scoreToText,
            // its text is Integer.toString of the score, so 75 becomes "75", while the other five
            // scores keep what scoreToText sets.
            mboundView2.setTextColor(RgListenFontColorScoreMainRed);
            // read reviewWord.spoken
            AppStringBindingAdapter.scoreToText(this.mboundView3, reviewWordSpoken);
            mboundView3.setTextColor(RgSpokenFontColorScoreMainRed);
            // read reviewWord.written
            AppStringBindingAdapter.scoreToText(this.mboundView4, reviewWordWritten);
            mboundView4.setTextColor(RgWrittenFontColorScoreMainRed);
            // read reviewWord.translate
            AppStringBindingAdapter.scoreToText(this.mboundView5, reviewWordTranslate);
            mboundView5.setTextColor(RgTranslateFontColorScoreMainRed);
            // read reviewWord.reading
            AppStringBindingAdapter.scoreToText(this.mboundView6, reviewWordReading);
            mboundView6.setTextColor(RgReadingFontColorScoreMainRed);
            // read reviewWord.usages
            AppStringBindingAdapter.scoreToText(this.mboundView7, reviewWordUsages);
            // Every score view gets the colour chosen for its own score; the word view in slot 1
            // never has its colour set here.
            mboundView7.setTextColor(RgUsagesFontColorScoreMainRed);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): reviewWord
        flag 1 (0x2L): null
        flag 2 (0x4L), flag 3 (0x8L): reviewWord.translate > 60 ? @color/font_color_score : @color/main_red
        flag 4 (0x10L), flag 5 (0x20L): reviewWord.written > 60 ? @color/font_color_score : @color/main_red
        flag 6 (0x40L), flag 7 (0x80L): reviewWord.listen > 60 ? @color/font_color_score : @color/main_red
        flag 8 (0x100L), flag 9 (0x200L): reviewWord.usages > 60 ? @color/font_color_score : @color/main_red
        flag 10 (0x400L), flag 11 (0x800L): reviewWord.spoken > 60 ? @color/font_color_score : @color/main_red
        flag 12 (0x1000L), flag 13 (0x2000L): reviewWord.reading > 60 ? @color/font_color_score : @color/main_red
    flag mapping end*/
}
