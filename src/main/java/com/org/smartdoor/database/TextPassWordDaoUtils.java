/*
 * Persists the app's text password and its optional prompt in a single database row, treating the
 * first entry from loadAll as the one that counts. Each setter loads the rows and then either
 * edits the first one and updates it, or inserts a new record when none exists, so the table
 * normally holds one row. The getters read back the same first row and return null when the table
 * is empty. deleteAll removes every row, after which a setter starts over with an insert. The
 * constructor obtains the DaoManager via share() and calls init with the context before the
 * session is used.
 */
package com.org.smartdoor.database;

import android.content.Context;

import com.org.smartdoor.mode.TextPassWord;

import java.util.List;

public class TextPassWordDaoUtils {
    private static final String TAG = "TextPassWordDaoUtils";
    private DaoManager mManager;

    public TextPassWordDaoUtils(Context context) {
        mManager = DaoManager.share();
        mManager.init(context);
    }


    /**
     * set the app text password
     *
     * @param passWord the text password
     * @return if or not success
     */
    public boolean setPassWord(String passWord) {
        boolean flag = true;
        // Every call reloads all rows, so the result reflects the table at the moment of the call,
        // including changes made through other instances.
        List<TextPassWord> textPassWords = mManager.getDaoSession().loadAll(TextPassWord.class);
        if (textPassWords != null && textPassWords.size() != 0) {

            TextPassWord textPassWord = textPassWords.get(0);
            // The existing prompt stays in place because only the password field is changed before
            // the update.
            textPassWord.setPassWord(passWord);
            try {
                mManager.getDaoSession().update(textPassWord);
            } catch (Exception e) {
                flag = false;
                e.printStackTrace();
            }
        } else {
            TextPassWord textPassWord = new TextPassWord();
            textPassWord.setPassWord(passWord);
            // A returned id of -1 turns the result false; exceptions raised by this insert are not
            // caught here.
            long id = mManager.getDaoSession().getTextPassWordDao().insert(textPassWord);
            if (id == -1) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * set the app text password and password prompt
     *
     * @param passWord       the text password
     * @param passwordPrompt the password prompt
     * @return if or not success
     */
    public boolean setPassWordAndPrompt(String passWord, String passwordPrompt) {
        boolean flag = true;
        List<TextPassWord> textPassWords = mManager.getDaoSession().loadAll(TextPassWord.class);
        if (textPassWords != null && textPassWords.size() != 0) {

            TextPassWord textPassWord = textPassWords.get(0);
            textPassWord.setPassWord(passWord);
            // Both fields are changed before a single update, so the row is written once with the
            // new pair.
            textPassWord.setPasswordPrompt(passwordPrompt);
            try {
                mManager.getDaoSession().update(textPassWord);
            } catch (Exception e) {
                flag = false;
                e.printStackTrace();
            }
        } else {
            TextPassWord textPassWord = new TextPassWord();
            textPassWord.setPassWord(passWord);
            textPassWord.setPasswordPrompt(passwordPrompt);
            long id = mManager.getDaoSession().getTextPassWordDao().insert(textPassWord);
            if (id == -1) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * get the app text password
     *
     * @return the text password
     */
    public String getPassWord() {
        List<TextPassWord> textPassWords = mManager.getDaoSession().loadAll(TextPassWord.class);
        if (textPassWords != null && textPassWords.size() != 0) {

            TextPassWord textPassWord = textPassWords.get(0);
            return textPassWord.getPassWord();
        }
        // No stored row yields null, which callers can use to tell that no text password has been
        // set yet.
        return null;
    }

    /**
     * get the app password prompt
     *
     * @return the password prompt
     */
    public String getPasswordPrompt() {
        List<TextPassWord> textPassWords = mManager.getDaoSession().loadAll(TextPassWord.class);
        if (textPassWords != null && textPassWords.size() != 0) {

            TextPassWord textPassWord = textPassWords.get(0);
            return textPassWord.getPasswordPrompt();
        }
        // Returns null when the table is empty, and also whatever the stored row holds if no
        // prompt was ever given.
        return null;
    }

    /**
     * delete all textPassword
     *
     * @return if or not the textPassword is deleted successfully
     */
    public boolean deleteAll() {
        boolean flag = false;
        try {
            mManager.getDaoSession().deleteAll(TextPassWord.class);
            // Only reached when deleteAll completes without an exception; otherwise the stack
            // trace is printed and false is returned.
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }
}
