/*
 * Unchecked exception with a message and an optional cause, so callers can abort without declaring
 * throws clauses.
 */
package com.zentatro.xarch.core.exception;

/**
 * 系统运行时异常，不需要调用者声明或捕获
 */
public class FatalException extends RuntimeException {

	private static final long serialVersionUID = 4236152712034586143L;

	public FatalException(String message) {
		super(message);
	}

	public FatalException(String message, Throwable cause) {
		super(message, cause);
	}
}
