package com.pelvito.nineties.data;

/**
 * One row of the size table: button sizes and extra space in dp, text sizes in sp.
 */
public class InitialSizeData {

    private final int wordButtonSize;
    private final int poolButtonSize;
    private final int extraspace;
    private final int extraspaceWord;
    private final float wordTextSize;
    private final float poolTextSize;

    public InitialSizeData(int wordButtonSize, int poolButtonSize, int extraspace, int extraspaceWord,
                           float wordTextSize, float poolTextSize) {
        this.wordButtonSize = wordButtonSize;
        this.poolButtonSize = poolButtonSize;
        this.extraspace = extraspace;
        this.extraspaceWord = extraspaceWord;
        this.wordTextSize = wordTextSize;
        this.poolTextSize = poolTextSize;
    }

    public int getWordButtonSize() {
        return wordButtonSize;
    }

    public int getPoolButtonSize() {
        return poolButtonSize;
    }

    /**
     * Extra space around a pool button.
     */
    public int getExtraspace() {
        return extraspace;
    }

    /**
     * Extra space around a word slot.
     */
    public int getExtraspaceWord() {
        return extraspaceWord;
    }

    public float getWordTextSize() {
        return wordTextSize;
    }

    public float getPoolTextSize() {
        return poolTextSize;
    }

    @Override
    public String toString() {
        return "InitialSizeData{wordButtonSize=" + wordButtonSize + ", poolButtonSize=" + poolButtonSize
                + ", extraspace=" + extraspace + ", extraspaceWord=" + extraspaceWord
                + ", wordTextSize=" + wordTextSize + ", poolTextSize=" + poolTextSize + "}";
    }
}
