/*
 * Decrypts char-array strings with an AES-128-style block cipher and caches each result by its
 * encrypted text. On first use, initTables builds the S-box, four round tables and the expanded
 * key, and publishes them in the volatile tables array. The key material comes from two char
 * arrays returned by dynamically linked call sites. For each string, the cipher input block mixes
 * the name hash of a chosen stack frame with seed words and a per-string value. Encrypting that
 * block repeatedly gives a key stream that is XORed over the chars. The nested Linkage class
 * resolves and caches every dynamic call site in one of eight atomic cells.
 */
package blp.pmc;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class vg{
 private static volatile Object[] tables;
 private static volatile ConcurrentHashMap cache=new ConcurrentHashMap(96);
 /**
  * Bootstrap that resolves owner, parses descriptor with this class's loader and picks findStatic
  * for reference kind 184 (invokeStatic) or findVirtual for 182/185
  * (invokeVirtual/invokeInterface). It adapts the handle to the call-site type; any failure
  * becomes a BootstrapMethodError.
  */
 private static Object K(MethodHandles.Lookup lookup,String name,MethodType type,int kind,String owner,String method,String descriptor){
  MethodHandle h;
  try{
   Class c=Class.forName(owner);MethodType t2=MethodType.fromMethodDescriptorString(descriptor,vg.class.getClassLoader());
   switch(kind){
    case 184:h=lookup.findStatic(c,method,t2);break;
    case 182:case 185:h=lookup.findVirtual(c,method,t2);break;
    default:throw new BootstrapMethodError();
   }h=h.asType(type);
  }catch(Exception e){throw new BootstrapMethodError();}
  return new ConstantCallSite(h);
 }
 /**
  * The condition is constant, so this is a right rotate; Java masks shift counts to five bits, so
  * -n acts as 32-n.
  */
 private static final int rotr(int v,int n){return (0==0)?(v>>>n)|(v<<(-n)):v+(n+v>>24);}
 // substitutes each byte of the word through the S-box
 private static final int loadWord(byte[] sbox,int word){
  int fallback=sbox[10]<<16;
  try{
   // The top byte is not masked because shifting it by 24 pushes any sign-extension bits out of
   // the int.
   return(sbox[word&0xff]&0xff)|((sbox[(word>>8)&0xff]&0xff)<<8)|((sbox[(word>>16)&0xff]&0xff)<<16)|(sbox[(word>>24)&0xff]<<24);
  }catch(Throwable t){
   try{
    return sbox[word&0x7f]>>8;
   }catch(Throwable t2){}
  }
  return fallback;
 }
 // builds the S-box, the round tables and the expanded key
 private static final void initTables(){
  int[] alog=new int[256];byte[] sbox=new byte[256];
  int[] te1=new int[256],te2=new int[256],te3=new int[256],te4=new int[256],rcon=new int[30];
  // Fills alog with powers of 3 in GF(2^8): j^(j<<1) multiplies by 3, and XOR with 283 (0x11B)
  // reduces whenever bit 7 was set, e.g. 1, 3, 5, 15.
  for(int i=0,j=1,s;i<256;i++){
   alog[i]=j;s=(j>>>7)*283;j=j^(j<<1)^s;}
  // Zero has no inverse, so its entry is set directly; the loop covers the other 255 values.
  sbox[0]=99;int co=0;
  try{
   // alog[255-co] is the inverse of alog[co]; doubling y into 16 bits makes the shifts act as byte
   // rotations. For co=0: y=0x101, XOR of shifts gives 0x11F, ^0x63 gives 0x17C, stored as byte
   // 0x7C.
   while(co<255){int y=alog[255-co];y|=y<<8;sbox[alog[co]]=(byte)(((y^(y>>4)^(y>>5)^(y>>6)^(y>>7))^0x63));co++;}
   for(int i=0,s,t,w;i<256;i++){
    // t is 2*s in the field; w packs the bytes 3s, s, s, 2s from high to low. te2..te4 are w
    // rotated left by 8, 16 and 24, since >>>-8 shifts by 24.
    s=sbox[i]&0xff;t=(s<<1)^((s>>>7)*283);w=((s^t)<<24)^(s<<16)^(s<<8)^t;w&=~0;te1[i]=w;te2[i]=(w<<8)|(w>>>-8);te3[i]=(w<<16)|(w>>>-16);
    te4[i]=(w<<24)|(w>>>-24);}
   // rcon holds successive field doublings 1, 2, 4, ... 0x80, 0x1B, 0x36, one per key-expansion
   // step.
   for(int i=1,r=0;r<30;r++){rcon[r]=i;i=(i<<1)^((i>>>7)*283);}}catch(Exception e){}
  byte[][] kk=new byte[2][];
  char[] zz=(char[])virtualCall("");
  byte[] obf=new byte[zz.length*2];
  // Splits each char into two bytes, low byte first, so the byte array is twice the char count.
  for(int o=0;o<zz.length;o++){obf[o*2]=(byte)(zz[o]&0xff);obf[o*2+1]=(byte)((zz[o]&0xff00)>>8);}
  kk[0]=obf;
  zz=(char[])virtualCallTwo("");
  obf=new byte[zz.length*2];
  for(int o=0;o<zz.length;o++){obf[o*2]=(byte)(zz[o]&0xff);obf[o*2+1]=(byte)((zz[o]&0xff00)>>8);}
  kk[1]=obf;
  byte[] aesKey=new byte[16];
  try{
   // Each key byte is taken from the first array at an index read from a fixed position of the
   // second array.
   aesKey[0]=kk[0][kk[1][13]&0xff];
   aesKey[1]=kk[0][kk[1][233]&0xff];
   aesKey[2]=kk[0][kk[1][47]&0xff];
   aesKey[3]=kk[0][kk[1][239]&0xff];
   aesKey[4]=kk[0][kk[1][167]&0xff];
   aesKey[5]=kk[0][kk[1][198]&0xff];
   aesKey[6]=kk[0][kk[1][27]&0xff];
   aesKey[7]=kk[0][kk[1][28]&0xff];
  }catch(Exception e){}finally{
   aesKey[8]=kk[0][kk[1][238]&0xff];
   aesKey[9]=kk[0][kk[1][98]&0xff];
   aesKey[10]=kk[0][kk[1][212]&0xff];
   aesKey[11]=kk[0][kk[1][86]&0xff];
   aesKey[12]=kk[0][kk[1][73]&0xff];
   aesKey[13]=kk[0][kk[1][90]&0xff];
   aesKey[14]=kk[0][kk[1][44]&0xff];
   aesKey[15]=kk[0][kk[1][211]&0xff];
  }
  int rounds=10,kln;
  int[] k=new int[(rounds+1)*4];
  try{
   int rk=0,bi=0;
   try{
    for(;bi<16;){
    // Packs four key bytes little-endian into one word; the slot expression (rk>>2)*4+(rk&3)
    // equals rk, as it does for i below.
    k[(rk>>2)*4+(rk&3)]=(aesKey[bi]&0xff)|((aesKey[bi+1]&0xff)<<8)|((aesKey[bi+2]&0xff)<<16)|(aesKey[bi+3]<<24);
     bi+=4;rk++;}
   }catch(Exception e){}
   // Additive operators bind before shifts, so this is 11<<2 = 44 words, four per round key.
   kln=rounds+1<<2;
   for(int i=4;i<kln;i++){
 int w=k[((i-1)>>2)*4+((i-1)&3)];
 int keyWords = 4;
 // Every fourth word is shifted, substituted and XORed with the round constant for its step; i=4
 // uses rcon[0].
 if(i%keyWords==0){int sb=substituteWord(sbox, shiftWord(w,8))^rcon[i/keyWords-1];w=sb;}
 else if(keyWords>6&&i%keyWords==4){w=substituteWordAlt(sbox,w);}
 k[(i>>2)*4+(i&3)]=k[((i-keyWords)>>2)*4+((i-keyWords)&3)]^w;}
  }catch(Exception e){}
  int[] codedSeed = new int[4];
// The subtraction is negative exactly when seedValue() is negative: 0 gives MAX_VALUE (bit 63
// clear), -1 overflows to MIN_VALUE (bit 63 set).
long s0 = Long.MAX_VALUE - seedValue();

// collapse into 0 or 1
s0 = (s0 >> 63) & 1L;

// s0 is 0 or 1, so only the lowest bit of this seed word depends on seedValue().
codedSeed[0] = (int)(-618614916 ^ s0);
codedSeed[1] = 289844722;
codedSeed[2] = -708179659;
codedSeed[3] = -378486444;
  // Slot layout read by decryptString: 0 S-box, 1-4 round tables, 5 expanded key, 6 seed words, 7
  // stack-frame index, left null here for fillTables.
  Object[] result=new Object[]{sbox,te1,te2,te3,te4,k,codedSeed,null};
  fillTables(result);
  // Assigned last so a non-null check of tables never sees a half-built array.
  tables=result;
 }
 // stores in t[7] the index of the stack frame whose class and method name match the expected hash
 private static final void locateCaller(Object[] t){
  try{
   StackTraceElement[] frames=Thread.currentThread().getStackTrace();
   int expectedHash=-1554779114,count=frames.length;
   // Index 0 is skipped; only the first matching frame is stored, and t[7] stays unchanged if none
   // match.
   for(int i=1;i<count;i++){
    StringBuilder s=new StringBuilder();
    try{
     s.append(frames[i].getClassName()).append(frames[i].getMethodName());
    }catch(Exception ex){t[7]=4;}
    finally{
     // Runs even after the catch above, so a later match overwrites the error code 4.
     if(s.toString().hashCode()==expectedHash){t[7]=i;return;}
    }
   }
  }catch(Exception ex){t[7]=3;}
 }
 static final String decryptString(Object encrypted,short keyLow,int unused,byte unusedFlag){
  ConcurrentHashMap strings = cache;
  String key = new String((char[])encrypted);
  // The cache key is the full encrypted array, including its trailing char, so repeated calls
  // return the stored string without decrypting.
  if (strings.get(key)!=null){
    return (String)cache.get(key);
  }
  // The trailing char supplies the high 16 bits. keyLow is sign-extended, e.g. 0x0012 and 0x0034
  // give 0x00340012, while a negative keyLow sets every high bit.
  int kx=keyLow|(((char[])encrypted)[((char[])encrypted).length-1]<<16);
  if(tables==null){
   initTables();
  }
  
Thread currentThread = Thread.currentThread();
StackTraceElement[] stackTraceElements = currentThread.getStackTrace();
// tables[7] selects a frame in this call's own stack, so the decrypted text depends on which class
// and method sit at that depth.
String className = stackTraceElements[(int)tables[7]].getClassName();
String methodName = stackTraceElements[(int)tables[7]].getMethodName();

String classNameMethodName = className + methodName;
int keyHash = classNameMethodName.hashCode();
    int []xor = (int[])tables[6];
    
    int k0 = keyHash ^ xor[0];
    int k1 = keyHash ^ xor[1];
    // Only this word takes the per-string value; the other three depend only on the frame hash and
    // the seed.
    int k2 = keyHash ^ xor[2]^kx;
    int k3 = keyHash ^ xor[3];

  int[] k=(int[])tables[5];
  int[] te1=(int[])tables[1],te2=(int[])tables[2],te3=(int[])tables[3],te4=(int[])tables[4];
  byte[] sbox=(byte[])tables[0];
  char[] obf=(char[])encrypted;
  // The last char carries key data, so only the first length-1 chars are decrypted and returned.
  int ln=obf.length-1,a,t0,t1,t2,t3,a0,a1,a2,a3,r;
  try{
   for(a=0;a<ln;a++){
    // every eight chars the counter block is encrypted again to get a fresh key stream
    if(a%8==0){
     // Initial round-key XOR. Each loop pass does two table rounds with k[r..r+7] for r = 4, 12,
     // 20, 28, giving eight rounds.
     t0=k0^k[0];t1=k1^k[1];t2=k2^k[2];t3=k3^k[3];
     for(r=4;r<36;r+=8){
      a0=te1[t0&0xff]^te2[(t1>>8)&0xff]^te3[(t2>>16)&0xff]^te4[(t3>>>24)]^k[r];
      a1=te1[t1&0xff]^te2[(t2>>8)&0xff]^te3[(t3>>16)&0xff]^te4[(t0>>>24)]^k[r+1];
      a2=te1[t2&0xff]^te2[(t3>>8)&0xff]^te3[(t0>>16)&0xff]^te4[(t1>>>24)]^k[r+2];
      a3=te1[t3&0xff]^te2[(t0>>8)&0xff]^te3[(t1>>16)&0xff]^te4[(t2>>>24)]^k[r+3];
      t0=te1[a0&0xff]^te2[(a1>>8)&0xff]^te3[(a2>>16)&0xff]^te4[(a3>>>24)]^k[r+4];
      t1=te1[a1&0xff]^te2[(a2>>8)&0xff]^te3[(a3>>16)&0xff]^te4[(a0>>>24)]^k[r+5];
      t2=te1[a2&0xff]^te2[(a3>>8)&0xff]^te3[(a0>>16)&0xff]^te4[(a1>>>24)]^k[r+6];
      t3=te1[a3&0xff]^te2[(a0>>8)&0xff]^te3[(a1>>16)&0xff]^te4[(a2>>>24)]^k[r+7];}
     // Ninth table round, using k[36..39] with r left at 36 by the loop.
     a0=te1[t0&0xff]^te2[(t1>>8)&0xff]^te3[(t2>>16)&0xff]^te4[(t3>>>24)]^k[r];
     a1=te1[t1&0xff]^te2[(t2>>8)&0xff]^te3[(t3>>16)&0xff]^te4[(t0>>>24)]^k[r+1];
     a2=te1[t2&0xff]^te2[(t3>>8)&0xff]^te3[(t0>>16)&0xff]^te4[(t1>>>24)]^k[r+2];
     a3=te1[t3&0xff]^te2[(t0>>8)&0xff]^te3[(t1>>16)&0xff]^te4[(t2>>>24)]^k[r+3];
     // Final round uses the S-box alone with k[40..43]. The output replaces k0..k3, so each block
     // is the encryption of the previous one.
     k0=sbox[a0&0xff]&0xff^((sbox[(a1>>8)&0xff]&0xff)<<8)^((sbox[(a2>>16)&0xff]&0xff)<<16)^((sbox[(a3>>>24)])<<24)^k[r+4];
     k1=sbox[a1&0xff]&0xff^((sbox[(a2>>8)&0xff]&0xff)<<8)^((sbox[(a3>>16)&0xff]&0xff)<<16)^((sbox[(a0>>>24)])<<24)^k[r+5];
     k2=sbox[a2&0xff]&0xff^((sbox[(a3>>8)&0xff]&0xff)<<8)^((sbox[(a0>>16)&0xff]&0xff)<<16)^((sbox[(a1>>>24)])<<24)^k[r+6];
     k3=sbox[a3&0xff]&0xff^((sbox[(a0>>8)&0xff]&0xff)<<8)^((sbox[(a1>>16)&0xff]&0xff)<<16)^((sbox[(a2>>>24)])<<24)^k[r+7];
    }
    try{
     switch(a%8){
      // Each stream word covers two chars, high half first: chars 0-1 use k0, 2-3 use k1, 4-5 k2,
      // 6-7 k3. A 9-char body refreshes the block at a=0 and a=8.
      case 0:obf[a]^=k0>>16&0xFFFF;break;
      case 1:obf[a]^=k0&0xFFFF;break;
      case 2:obf[a]^=k1>>16&0xFFFF;break;
      case 3:obf[a]^=k1&0xFFFF;break;
      case 4:obf[a]^=k2>>16&0xFFFF;break;
      case 5:obf[a]^=k2&0xFFFF;break;
      case 6:obf[a]^=k3>>16&0xFFFF;break;
      case 7:obf[a]^=k3&0xFFFF;break;}}catch(Exception e2){}
   }
  }catch(Exception e2){}
  // The array is XORed in place, then copied without its trailing char.
  String p=new String((char[])obf,0,obf.length-1);
       cache.put(key,p);
  return p;
 }
private static Object virtualCall(Object z) {
  // Cell 0 caches this site; after the first call the cached site or error is reused.
  Linkage r = Linkage.cells.get(0);
  if (r == null)
    try {
      r = Linkage.keep(0, Linkage.site(handle0(), MethodHandles.lookup(),
          "", objectToObjectType(), 182, "", "", ""),
          null);
    } catch (LinkageError cause) {
      r = Linkage.keep(0, null, cause);
    }
  try {
    // invokeExact needs exactly (Object)Object; Linkage.site already checked that the target has
    // the requested type.
    return (Object) ((CallSite) r.get()).getTarget().invokeExact(z);
  } catch (Throwable th) {
    throw Linkage.<RuntimeException>pass(th);
  }
}

/**
 * Returns the bootstrap handle, looked up as a static method of this class with K's parameter list
 * and cached in cell 1.
 */
private static MethodHandle handle0() {
  Linkage r = Linkage.cells.get(1);
  if (r == null)
    try {
      r = Linkage.keep(1, MethodHandles.lookup().findStatic(vg.class, "",
          bootstrapType()), null);
    } catch (ReflectiveOperationException cause) {
      // Reflective failures become the matching LinkageError so the cell can store and rethrow
      // them.
      r = Linkage.keep(1, null, Linkage.failure(cause));
    } catch (LinkageError cause) {
      r = Linkage.keep(1, null, cause);
    }
  return (MethodHandle) r.get();
}

private static MethodType bootstrapType() {
  Class<?>[] t = {MethodHandles.Lookup.class, String.class, MethodType.class,
      int.class, String.class, String.class, String.class};
  return MethodType.methodType(Object.class, t);
}

private static MethodType objectToObjectType() {
  Class<?>[] t = {Object.class};
  return MethodType.methodType(Object.class, t);
}

private static Object virtualCallTwo(Object z) {
  Linkage r = Linkage.cells.get(2);
  if (r == null)
    try {
      r = Linkage.keep(2, Linkage.site(handle0(), MethodHandles.lookup(),
          "", objectToObjectType(), 182, "", "", ""),
          null);
    } catch (LinkageError cause) {
      r = Linkage.keep(2, null, cause);
    }
  try {
    return (Object) ((CallSite) r.get()).getTarget().invokeExact(z);
  } catch (Throwable th) {
    throw Linkage.<RuntimeException>pass(th);
  }
}

private static int substituteWord(byte[] z, int y) {
  Linkage r = Linkage.cells.get(3);
  if (r == null)
    try {
      r = Linkage.keep(3, Linkage.site(handle0(), MethodHandles.lookup(), "",
          /* invokedType */ bytesIntToIntType(),
          /* REF_invokeStatic */ 184,
          /* classname */ "",
          /* name */ "",
          /* type */ ""),
          null);
    } catch (LinkageError cause) {
      r = Linkage.keep(3, null, cause);
    }
  try {
    return (int) ((CallSite) r.get()).getTarget().invokeExact(z, y);
  } catch (Throwable th) {
    throw Linkage.<RuntimeException>pass(th);
  }
}

private static MethodType bytesIntToIntType() {
  Class<?>[] t = {byte[].class, int.class};
  return MethodType.methodType(int.class, t);
}

private static int shiftWord(int z, int y) {
  Linkage r = Linkage.cells.get(4);
  if (r == null)
    try {
      r = Linkage.keep(4, Linkage.site(handle0(), MethodHandles.lookup(), "",
          /* invokedType */ intIntToIntType(),
          /* REF_invokeStatic */ 184,
          /* classname */ "",
          /* name */ "",
          /* type */ ""),
          null);
    } catch (LinkageError cause) {
      r = Linkage.keep(4, null, cause);
    }
  try {
    return (int) ((CallSite) r.get()).getTarget().invokeExact(z, y);
  } catch (Throwable th) {
    throw Linkage.<RuntimeException>pass(th);
  }
}

private static MethodType intIntToIntType() {
  Class<?>[] t = {int.class, int.class};
  return MethodType.methodType(int.class, t);
}

private static int substituteWordAlt(byte[] z, int y) {
  Linkage r = Linkage.cells.get(5);
  if (r == null)
    try {
      r = Linkage.keep(5, Linkage.site(handle0(), MethodHandles.lookup(), "",
          /* invokedType */ bytesIntToIntType(),
          /* REF_invokeStatic */ 184,
          /* classname */ "",
          /* name */ "",
          /* type */ ""),
          null);
    } catch (LinkageError cause) {
      r = Linkage.keep(5, null, cause);
    }
  try {
    return (int) ((CallSite) r.get()).getTarget().invokeExact(z, y);
  } catch (Throwable th) {
    throw Linkage.<RuntimeException>pass(th);
  }
}

private static long seedValue() {
  Linkage r = Linkage.cells.get(6);
  if (r == null)
    try {
      r = Linkage.keep(6, Linkage.site(handle0(), MethodHandles.lookup(), "",
          /* invokedType */ noArgLongType(),
          /* REF_invokeStatic */ 184,
          /* classname */ "",
          /* name */ "",
          /* type */ ""),
          null);
    } catch (LinkageError cause) {
      r = Linkage.keep(6, null, cause);
    }
  try {
    return (long) ((CallSite) r.get()).getTarget().invokeExact();
  } catch (Throwable th) {
    throw Linkage.<RuntimeException>pass(th);
  }
}

private static MethodType noArgLongType() {
  Class<?>[] t = {};
  return MethodType.methodType(long.class, t);
}

private static void fillTables(Object[] z) {
  Linkage r = Linkage.cells.get(7);
  if (r == null)
    try {
      r = Linkage.keep(7, Linkage.site(handle0(), MethodHandles.lookup(), "",
          /* invokedType */ objectArrayType(),
          /* REF_invokeStatic */ 184,
          /* classname */ "",
          /* name */ "",
          /* type */ ""),
          null);
    } catch (LinkageError cause) {
      r = Linkage.keep(7, null, cause);
    }
  try {
    ((CallSite) r.get()).getTarget().invokeExact(z);
  } catch (Throwable th) {
    throw Linkage.<RuntimeException>pass(th);
  }
}

private static MethodType objectArrayType() {
  Class<?>[] t = {Object[].class};
  return MethodType.methodType(void.class, t);
}

private static final class Linkage {
  /**
   * One cell per call site in this class, indexed 0 to 7; a null cell means not yet linked.
   */
  static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);

  final Object value;
  final LinkageError error;

  Linkage(Object value, LinkageError error) {
    this.value = value;
    this.error = error;
  }

  static Linkage keep(int cell, Object value, LinkageError error) {
    // Only the first stored value wins; returning the cell's content makes racing threads share
    // one site or one error.
    cells.compareAndSet(cell, null, new Linkage(value, error));
    return cells.get(cell);
  }

  /**
   * A stored error is rethrown on every call, so failed linkage is never retried.
   */
  Object get() {
    if (error != null)
      throw error;
    return value;
  }

  static Object site(MethodHandle bs, Object... caller) {
    try {
      // caller holds lookup, name, type and the bootstrap's extra arguments, so caller[2] is the
      // requested MethodType.
      Object r = bs.invokeWithArguments(caller);
      if (!(r instanceof CallSite))
        throw new ClassCastException();
      if (!((CallSite) r).getTarget().type().equals(caller[2]))
        throw new WrongMethodTypeException();
      return r;
    } catch (Error e) {
      throw e;
    } catch (Throwable t) {
      throw new BootstrapMethodError(t);
    }
  }

  static Object constant(MethodHandle bs, Object... caller) {
    try {
      if (bs.type().parameterCount() < 2 || bs.type().parameterType(0) != MethodHandles.Lookup.class)
        throw new BootstrapMethodError();
      // Runs the bootstrap and passes its result through an identity handle of type caller[2],
      // which casts it to that class.
      return MethodHandles.identity((Class<?>) caller[2]).invoke(bs.invokeWithArguments(caller));
    } catch (Error e) {
      throw e;
    } catch (Throwable t) {
      throw new BootstrapMethodError(t);
    }
  }

  static LinkageError failure(ReflectiveOperationException cause) {
    // An existing LinkageError cause is returned as is; otherwise the exception kind picks the
    // subclass, with IncompatibleClassChangeError as default.
    if (cause.getCause() instanceof LinkageError)
      return (LinkageError) cause.getCause();
    LinkageError e = new IncompatibleClassChangeError(cause.getMessage());
    if (cause instanceof IllegalAccessException)
      e = new IllegalAccessError(cause.getMessage());
    if (cause instanceof NoSuchMethodException)
      e = new NoSuchMethodError(cause.getMessage());
    if (cause instanceof NoSuchFieldException)
      e = new NoSuchFieldError(cause.getMessage());
    e.initCause(cause.getCause() == null ? cause : cause.getCause());
    return e;
  }

  @SuppressWarnings("unchecked")
  static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
    throw (T) t;
  }
}
}
