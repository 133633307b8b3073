// Stand-in for the crash-recovery library, which no registry serves: the callback told about an uncaught exception.
package com.suning.recovery.callback;

public interface RecoveryCallback {

    void stackTrace(String exceptionMessage);

    void cause(String cause);

    void exception(String exceptionType, String throwClassName, String throwMethodName, int throwLineNumber);

    void throwable(Throwable throwable);

    void doSomething();
}
