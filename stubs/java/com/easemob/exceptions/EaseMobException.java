// Stand-in for the EaseMob chat SDK, written for this project from its callers.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
}
