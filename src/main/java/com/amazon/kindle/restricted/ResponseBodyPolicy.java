/*
 * Names three combinations of two choices: whether a response body is processed and whether it is
 * returned raw. Every instance records its creation index in a static list, so a policy can be
 * written and read back as that single index.
 */
package com.amazon.kindle.restricted;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResponseBodyPolicy implements Serializable {

    private final boolean process;
    private final boolean returnRaw;
    private final int ordinal;
    /**
     * Must be declared above the three constants: static initializers run in text order and the
     * constructor adds to this list, so the constants get indices 0, 1 and 2.
     */
    private static final List<ResponseBodyPolicy> INSTANCES = new ArrayList<ResponseBodyPolicy>();
	
	public static final ResponseBodyPolicy PROCESS_AND_RETURN_RAW = new ResponseBodyPolicy(true, true);
    public static final ResponseBodyPolicy PROCESS                = new ResponseBodyPolicy(true, false);
    public static final ResponseBodyPolicy RETURN_RAW             = new ResponseBodyPolicy(false, true);
    
    public ResponseBodyPolicy(boolean process, boolean returnRaw) {
      this.process = process;
      this.returnRaw = returnRaw;
      this.ordinal = INSTANCES.size();
      INSTANCES.add(this);
    }
    
    public boolean isProcess() {
      return this.process;
    }
    
    public boolean isReturnRaw() {
      return this.returnRaw;
    }
    
    public final void writeObject(final ObjectOutputStream out) throws IOException {
      // ObjectOutputStream.write(int) emits only the low eight bits, and readObject maps the byte
      // it reads back to an instance through INSTANCES.
      out.write(this.ordinal);
    }
    
    public final Object readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
      final int ordinal = in.read();
      return ResponseBodyPolicy.INSTANCES.get(ordinal);
    }
    
    private Object readResolve() {
      if (this.ordinal < INSTANCES.size()) {
        final ResponseBodyPolicy known = INSTANCES.get(this.ordinal);
        if (known.process == this.process && known.returnRaw == this.returnRaw) {
          return known;
        }
      }
      return this;
    }
}
