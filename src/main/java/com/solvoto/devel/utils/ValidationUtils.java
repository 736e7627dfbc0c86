package com.solvoto.devel.utils;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Input checks for forms.
 */
public class ValidationUtils {

    /**
     * False for null or empty text, otherwise whether it has the form of an e-mail address.
     */
    public static boolean isEmailValid(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
