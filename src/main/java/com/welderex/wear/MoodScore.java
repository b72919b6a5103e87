/*
 * Holds a label and four integer mood scores, and picks the highest score as the dominant mood.
 */
package com.welderex.wear;

/**
 * 心情分数，保存每种心情的得分
 */
public class MoodScore {
    String label;
    int happyScore;
    int peaceScore;
    int nervousScore;
    int sadScore;


    public MoodScore(String label,int happyScore,int peaceScore,int nervousScore,int sadScore) {
        this.label = label;
        this.happyScore = happyScore;
        this.peaceScore   = peaceScore;
        this.nervousScore = nervousScore;
        this.sadScore     = sadScore;
    }

    public String getLabel() {
        return label;
    }

    /**
     * 得分最高的情绪，
     * @return 1,2,3, 4代表4种情绪
     */
    public int getDominantMood(){
        // Ties go to the earlier mood in the order happy, peace, nervous, sad. With scores 5, 5,
        // 2, 1 the result is 1, with 2, 1, 4, 4 it is 3, and four equal scores give 1.
        int  h =  getHappyScore();
        int  p =  getPeaceScore();
        int  n =  getNervousScore();
        int  s =  getSadScore();
         if(h>=p && h>=n && h>=s) {
             return 1;
         }
         else if(p>=h && p>=n && p>=s){
             return 2;
         }
         else if(n>=h && n>=p && n>=s){
             return 3;
         }
         else {
             // Reached only when sad is strictly higher than each of the other three scores.
             return 4;
         }
    }

    public int getHappyScore() {
        return happyScore;
    }

    public int getNervousScore() {
        return nervousScore;
    }

    public int getPeaceScore() {
        return peaceScore;
    }

    public int getSadScore(){
        return sadScore;
    }

    @Override
    public String toString() {
        // The label is not part of this text.
        return "happy = " + getHappyScore() + " | peace = " + getPeaceScore() +" | nervous = "+getNervousScore() + " | sad = "+ getSadScore();
    }
}
