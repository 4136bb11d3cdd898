/*
 * Checks sample inputs against EmailValidator's phone, password and e-mail rules, with at least
 * one accepted or rejected case for each method.
 */
package cn.quaderex.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The phone, password and e-mail rules of the account and download screens.
 */
public class EmailValidatorTest {

    @Test
    public void rules() {
        assertTrue(EmailValidator.isMobileNumber("13812345678"));
        // This number differs from the accepted mobile number only in its second digit.
        assertFalse(EmailValidator.isPhoneNumber("12812345678"));
        // Ten digits, one short.
        assertFalse(EmailValidator.isValidPhone("1381234567"));

        assertTrue(EmailValidator.isValidPassword("Abcdefg1"));
        assertTrue(EmailValidator.matchesPasswordRules("Abcdefg!"));
        // No upper-case letter.
        assertFalse(EmailValidator.isValidPassword("abcdefg1"));
        // No digit.
        assertFalse(EmailValidator.isStrongPassword("Abcdefgh"));
        // The next two checks cover length: 4 and 21 characters are both rejected.
        assertFalse(EmailValidator.isValidPassword("Abc1"));
        assertFalse(EmailValidator.isValidPassword("Abcdefghijklmnopqrs12"));

        assertTrue(EmailValidator.isValid("doctor@hospital.example"));
        // The domain has no dot.
        assertFalse(EmailValidator.isValid("doctor@hospital"));
    }
}
