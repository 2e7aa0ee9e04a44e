// Stand-in for the iSpeech SDK, which no registry here serves: one of its errors.
package org.ispeech.error;

public class BusyException extends Exception {
}
