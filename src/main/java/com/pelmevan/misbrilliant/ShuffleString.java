/*
 * Returns a random permutation of a string's characters; an empty input gives an empty string.
 */
package com.pelmevan.misbrilliant;

import java.util.ArrayList;
import java.util.List;

public class ShuffleString {

    public String shuffle(String input){
        List<Character> characters = new ArrayList<Character>();
        for(char c:input.toCharArray()){
            characters.add(c);
        }
        StringBuilder output = new StringBuilder(input.length());
        while(characters.size()!=0){
            // Math.random() is below 1, so the index runs 0..size-1; with 3 characters left, 0.7
            // picks index 2.
            int randPicker = (int)(Math.random()*characters.size());
            output.append(characters.remove(randPicker));
        }
        return output.toString();
    }

}
