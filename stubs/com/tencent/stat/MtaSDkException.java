// Stand-in for the MTA analytics SDK (an outside analytics service).
package com.tencent.stat;

public class MtaSDkException extends Exception {
}
