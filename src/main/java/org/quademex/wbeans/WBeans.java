package org.quademex.wbeans;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Static helpers only; the private constructor prevents instances.
 */
public class WBeans
{
  
  private WBeans()
  {
  }

  /**
   * Version number (major)
   * @see #versionMinor
   */
  public static final int versionMajor=1;
  
  /**
   * Version number (minor) 
   * @see #versionMajor
   */
  public static final int versionMinor=3;
  
  public static final String[] EMPTY_STRING_ARRAY=new String[0];

  /**
   * Parses a decimal int, returning def for null, empty, non-numeric or overflowing input.
   */
  public static int toInt(String s,int def)
  {
    if (s==null) return def;
    int ret=0;
    int cnt=s.length();
    if (cnt==0) return def;
    boolean negative=false;
    boolean digits=false;
    for (int i=0;i<cnt;i++)
    {
      char c=s.charAt(i);
      // Whitespace is skipped anywhere, so "1 2" gives 12 and an all-blank string gives 0, not
      // def.
      if (Character.isWhitespace(c))
        continue;
      // Signs count only before the first digit; several are accepted, and "+" or "-" alone give
      // 0.
      if (c=='-' && !digits)
        negative=true;
      else if (c=='+' && !digits)
        ;
      else if (Character.isDigit(c) && ret<=(Integer.MAX_VALUE-(c-'0'))/10)
      {
        ret=ret*10+(c-'0');
        digits=true;
      }
      else
        return def;
    }
    return negative?-ret:ret;
  }
  
  /**
   * Escapes all single quotes by two single quotes
   * @param sql Text to escape
   * @return Escaped string
   */
  public static String escapeSql(String sql)
  {
    if (sql==null)
      return null;
    StringBuffer buf=new StringBuffer();
    int cnt=sql.length();
    for (int i=0;i<cnt;i++)
    {
      char c=sql.charAt(i);
      if (c=='\'')
        buf.append("''");
      else
        buf.append(c);
    }
    return buf.toString();
  }
  
  /**
   * Fills in a bean, a bean here is any object with member fields or 
   * 'setter' methods starting with 'set'.
   * @param src Source of values. This can be a Context or any
   * other ArgumentSource implementation
   * @param prefix Set to the prefix (if any) to use up to the get methods  and form fields, for instance
   * "person_" or null
   * @param target This is the object to receive the values
   * from the source
   */
  public static void fillBean(ArgumentSource src,String prefix,Object target)
  throws IllegalArgumentException, IllegalAccessException, InvocationTargetException
  {
    // Maps each member name to the Field or setter Method that receives its value.
    HashMap m=new HashMap();
    Field[] flds=target.getClass().getFields();
    for (int i=0;i<flds.length;i++)
      m.put(flds[i].getName(),flds[i]);
    Method[] methods=target.getClass().getMethods();
    for (int i=0;i<methods.length;i++)
    {
      String n=methods[i].getName();
      if (!n.startsWith("set") || n.length()==3)
        continue;
      if (methods[i].getParameterTypes().length!=1)
        continue;
      n=Character.toLowerCase(n.charAt(3))+n.substring(4);
      // Setters are stored after fields, so a setter wins over a public field of the same name;
      // "setFoo" maps to "foo", "setURL" to "uRL".
      m.put(n,methods[i]);
    }
    Iterator i=src.listArguments().iterator();
    while (i.hasNext())
    {
      String name=(String) i.next();
      if (prefix!=null && !name.startsWith(prefix))
        continue;
      // The prefix is cut before lookup, so "person_name" with prefix "person_" fills "name".
      String fieldName=(prefix!=null)?name.substring(prefix.length()):name;     
      Object o=m.get(fieldName);
      if (o==null)
        continue;
      Class type;
      if (o instanceof Field)
        type=((Field) o).getType();
      else
        type=((Method) o).getParameterTypes()[0];
      // map primitive types to their wrapper classes
      if (type==Integer.TYPE)
        type=Integer.class;
      if (type==Long.TYPE)
        type=Long.class;
      if (type==Boolean.TYPE)
        type=Boolean.class;
      if (type==Double.TYPE)
        type=Double.class;
      if (type==Float.TYPE)
        type=Float.class;
      Object o2=src.get(type,name,0); 
      // A missing value leaves the member untouched, which also keeps a primitive from being set
      // to null.
      if (o2==null)
        continue;
      if (o instanceof Field)
        ((Field) o).set(target,o2);
      else
        ((Method) o).invoke(target,new Object[]{o2});
    }
  }

  /**
   * Fills in a map (name/value)
   * @param prefix Set to the prefix (if any) 
   * @param includePrefix If true the prefix will be included in the key, otherwise all keys will cut the prefix
   * @throws IllegalArgumentException If prefix is null or empty
   */
  public static Map fillMap(ArgumentSource as,String prefix,boolean includePrefix)
  throws IllegalArgumentException
  {
    if (prefix==null || prefix.length()==0)
      throw new IllegalArgumentException("Prefix cannot be null or empty");
    HashMap map=new HashMap();
    Iterator i=as.listArguments().iterator();
    while (i.hasNext())
    {
      String name=(String) i.next();
      if (!name.startsWith(prefix)) continue;
      String value=as.getString(name);
      map.put(includePrefix?name:name.substring(prefix.length()),value);
    }
    return map;
  }

  // URL-Ends-in-another-URL prevention support. 

  public interface EscapeCtrl
  {
    /**
     * Should given tag escape or not. The attributes map contain
     * entries which have the key equal to the attribute name and the
     * value will be equal to null if the attribute has no value, or
     * be the attribute value including the quotes if it has a value.
     * Put yourself in this classes position and hand back if you would
     * escape the given tag or not.
     * 
     * @param tagName Name of the current tag.
     * @param tagAttributes Attributes for the current tag.
     * @return true if the tag should be escaped
     */
    public boolean shouldEscape(String tagName,Map tagAttributes);
  }
  
  private static char[] tohex={ '0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f' };
  
  private static BitSet noencode;
  
  /**
   * Encodes the given string in the given encoding and appends the
   * result to the given buffer.
   *
   * @param buf Append the encoded string to this buffer.
   * @param data Data needing encoding.
   * @param encoding Encoding to use
   */
  public static void encodeUrl(StringBuffer buf,String data,String encoding)
  {
    // The set of pass-through characters is built on the first call only.
    initNoencode();

    byte[] b;
    try
    {
      // A null encoding means the platform default charset.
      b=encoding==null ? data.getBytes():data.getBytes(encoding);
    }
    catch (UnsupportedEncodingException x)
    {
      throw new IllegalArgumentException("Invalid encoding name:" + encoding);
    }
    for (int i=0;i<b.length;i++)
    {
      int c=b[i];
      // Bytes are signed, so the mask turns e.g. -61 into 195, written as "%c3"; in UTF-8 "é"
      // becomes "%c3%a9".
      c&=0xff;
      if (noencode.get(c)) 
        buf.append((char) c);
      else if (c==' ') 
        buf.append('+');
      else 
      {
        buf.append('%');
        buf.append(tohex[c>>4]);
        buf.append(tohex[c&15]);
      } 
    }
  }
  
 
  private static void initNoencode()
  {
    if (noencode!=null)
      return;
    noencode=new BitSet();
    for (char c='a';c<='z';c++)
      noencode.set(c);
    for (char c='A';c<='Z';c++) 
      noencode.set(c);
    for (char c='0';c<='9';c++) 
      noencode.set(c);
    noencode.set('_');
    noencode.set('-');
    noencode.set('.');
    noencode.set('*');
    noencode.set('$');
    noencode.set(':');
  }
  
  
  /**
   * Same as {@link #encodeUrl(java.lang.StringBuffer,java.lang.String,java.lang.String)} but
   * determine the encoding from the context.
   * @see #encodeUrl(java.lang.StringBuffer,java.lang.String,java.lang.String)
   */
  public static void encodeUrl(StringBuffer buf,String data,Context ctx)
  {
    // The request encoding is preferred; the response encoding is used when the request gives
    // none.
    String enc=ctx.getRequest().getCharacterEncoding();
    if (enc==null)
      enc=ctx.getResponse().getCharacterEncoding();
    encodeUrl(buf,data,enc);
  }

  /**
   * Same as {@link #encodeUrl(java.lang.StringBuffer,java.lang.String,java.lang.String)}
   * but returns the encoded string.
   * @param data Data needing encoding.
   * @param encoding Encoding to use
   * @return The encoded string
   */  
  public static String encodeUrl(String data,String encoding)
  {
    StringBuffer buf=new StringBuffer();
    encodeUrl(buf,data,encoding);
    return buf.toString();
  }
  
  /**
   * Same as {@link #encodeUrl(java.lang.StringBuffer,java.lang.String,Context)}
   * but returns the encoded string.
   * @param data Data needing encoding.
   * @param ctx Context to determine the encoding from
   * @return The encoded string
   */  
  public static String encodeUrl(String data,Context ctx)
  {
    StringBuffer buf=new StringBuffer();
    encodeUrl(buf,data,ctx);
    return buf.toString();
  }

  /**
   * <p>
   * Scan for tags in the given text and escape them according to the
   * given rules by replacing the '&lt;' and '&gt;' signs of the tag by
   * &amp;lt; and &amp;gt;.
   * This utility is thought to prevent the user from putting some
   * third persons URL inside a HTML-text you presented him/her on
   * your site. (E.g. putting other URLs inside the book box of a library 
   * site could point to a popular porn site (an *you* would worry ?))
   * </p>
   * <p>
   * Beside escaping links we also want to keep whatever <b>not</b> links
   * in your text so we get your formatting ability intact :-(
   * For this reason you can provide a Map{String,Boolean} obj. This map 
   * will be queried by tagname to determine for sure if the hole tag 
   * should escape or not. The map values may also be EscapeCtrl instances. This
   * will allow your bold, italic and whatever tags to appear as you would
   * like it to be. A tag that is not escaped is written without its attributes,
   * unless an EscapeCtrl decided on it.
   * </p>
   * <p>
   * The escapeUnknown parameter determines whatever unknown tags should
   * escape or not. A good choice would be to escape all not configured
   * tags, this way the user would only be able to format the way you told it to.
   * </p>
   * @param text Text to scan for links
   * @param tags Map for tagnames and Boolean values (true==escape tag)
   * @param escapeUnknown Escape unknown tags ?
   * @return The text with escaped tags.
   */
  public static String escapeHtml(String text,Map tags,boolean escapeUnknown)
  {
    StringBuffer ret=new StringBuffer();
    escapeHtml(text,tags,escapeUnknown,ret);
    return ret.toString();
  }

  public static void escapeHtml(String text,Map tags,boolean escapeUnknown,StringBuffer ret)
  {
    int mode=0;
    final int TEXT=0;
    final int INTAG=1;
    final int TAGNAME=2;
    final int ATTRNAME=3;
    final int ATTRVALUE=4;
    final int ATTRVALUE_QUOTE=5;
    final int ATTRVALUE_APOS=6;
    final int ATTRVALUE_START=7;
    // Plain text is copied as is; only text from '<' to the matching '>' is parsed as a tag.
    int s=text.length();
    String tagname=null;
    String attrname=null;
    int av=0;
    int an=0;
    int tn=0;
    int ts=0;
    boolean closingStart=false;
    boolean closingEnd=false;
    LinkedHashMap attrs=new LinkedHashMap();
    
    for (int i=0;i<s;i++)
    {
      char c=text.charAt(i);
      switch (mode)
      {
        case TEXT:
          if (c!='<')
          {
            ret.append(c);
            break;
          }
          mode=INTAG;
          // ts marks the '<' so an unclosed tag can be written escaped from there on.
          ts=i;
          tagname=null;
          attrs.clear();
          closingEnd=false;
          closingStart=false;
          break;
        case INTAG:
          // After this a lot of whitespace comes, or tagname
          if (c=='/')
          {
            // A '/' before the name marks a closing tag, one after it a self-closing tag.
            if (tagname==null)
              closingStart=true;
            else closingEnd=true;
            break;
          }
          if (c=='>')
          {
            // The tag is rebuilt from its parsed parts, so spacing inside it is not kept: "<b  >"
            // comes out as "<b>".
            doEscape(ret,tagname,attrs,tags,escapeUnknown,closingStart,closingEnd);
            mode=TEXT;
            break;
          }

          if (Character.isWhitespace(c))
            break;

          if (tagname==null)
          {
            // now implies start of tagname 
            tn=i;
            mode=TAGNAME;
            break;
          }

          if (c=='=')
            mode=ATTRVALUE_START;
          else
          {
            mode=ATTRNAME;
            an=i;
          }
          break;
        case TAGNAME:
          if (c=='>' || c=='/' || Character.isWhitespace(c))
          {
            tagname=text.substring(tn,i);
            // The delimiter is read again in INTAG, so a '>' or '/' that ends the name still
            // closes the tag or marks it self-closing.
            if (!Character.isWhitespace(c))
              i--;
            mode=INTAG;
          }
          break;
        case ATTRNAME:
          attrname=null;
          if (c=='>' || c=='/' || c=='=' || Character.isWhitespace(c))
          {
            attrname=text.substring(an,i);
            if (!Character.isWhitespace(c))
              i--;
            attrs.put(attrname,null);
            mode=INTAG;
          }
          break;
        case ATTRVALUE:
          // An unquoted value ends at '>' or whitespace but not at '/', so "<a href=x/>" keeps the
          // slash in the value.
          if (c=='>' || Character.isWhitespace(c))
          {
            attrs.put(attrname,text.substring(av,i));
            if (!Character.isWhitespace(c))
              i--;
            attrname=null;
            mode=INTAG;
          }
          break;
        case ATTRVALUE_QUOTE:
          if (c=='"')
          {
            // Quoted values keep their quotes, and a '>' inside them does not end the tag.
            attrs.put(attrname,text.substring(av,i+1));
            mode=INTAG;
            attrname=null;
          }
          break;
        case ATTRVALUE_APOS:
          if (c=='\'')
          {
            attrs.put(attrname,text.substring(av,i+1));
            mode=INTAG;
            attrname=null;
          }
          break;
        case ATTRVALUE_START:
          if (Character.isWhitespace(c))
            break;
          av=i;
          if (c=='"')
          {
            mode=ATTRVALUE_QUOTE;
            break;
          }
          if (c=='\'')
          {
            mode=ATTRVALUE_APOS;
            break;
          }
          mode=ATTRVALUE;
          break;
      }
    }    
    
    // a '<' that no '>' closes is text, escaped with all that follows it
    if (mode!=TEXT)
      appendTagText(ret,text.substring(ts),true);
  }
  
  /**
   * Replace >/< by entities for the given tag.
   * 
   * @param ret Target to add the escaped tag to
   * @param tagname Name of the tag
   * @param attrs Attributes of the tag, values include the quotes.
   * @param tags Map of predefined rules
   * @param escapeUnknown Escape this tag if it's unknown
   */
  private static void doEscape(StringBuffer ret,String tagname,LinkedHashMap attrs,Map tags,boolean escapeUnknown,boolean closingStart,boolean closingEnd)
  {
    boolean esc;
    // The lookup uses the tag name exactly as written, so "B" and "b" need separate entries.
    Object o=tags.get(tagname);
    if (o instanceof EscapeCtrl)
      esc=((EscapeCtrl) o).shouldEscape(tagname,attrs);
    else if (o instanceof Boolean)
      esc=((Boolean) o).booleanValue();
    else
      esc=escapeUnknown;
    
    ret.append(esc?"&lt;":"<");
    if (closingStart)
      ret.append('/');
    appendTagText(ret,tagname,esc);
    Iterator iter=attrs.entrySet().iterator();
    // a tag let through unescaped keeps its attributes only when an EscapeCtrl has seen them
    while ((esc || o instanceof EscapeCtrl) && iter.hasNext())
    {
      Map.Entry element=(Map.Entry)iter.next();
      ret.append(' ');
      appendTagText(ret,element.getKey(),esc);
      Object v=element.getValue();
      if (v!=null)
      {
        ret.append('=');
        appendTagText(ret,v,esc);
      }
    }
    
    if (closingEnd)
    	ret.append('/');
    ret.append(esc?"&gt;":">");
  }

  private static void appendTagText(StringBuffer ret,Object value,boolean esc)
  {
    // Escaping also covers '&' and quotes, so an escaped tag, attribute values included, shows
    // literally.
    String s=String.valueOf(value);
    if (!esc)
    {
      ret.append(s);
      return;
    }
    int cnt=s.length();
    for (int i=0;i<cnt;i++)
    {
      char c=s.charAt(i);
      switch (c)
      {
        case '&': ret.append("&amp;"); break;
        case '<': ret.append("&lt;"); break;
        case '>': ret.append("&gt;"); break;
        case '"': ret.append("&quot;"); break;
        case '\'': ret.append("&#39;"); break;
        default: ret.append(c);
      }
    }
  }
  
  /**
   * Get the int value of o, or the default value i.
   * <p>
   * This will successfully parse -0 and + as zero, null and empty
   * string give the default value. Whitespace is removed.
   * </p>
   * @param o Value to convert
   * @param i Default value
   * @return The int value or the default value
   */
  public static int toInt(Object o,int i)
  {
    if (o==null) return i;
    if (o instanceof Number)
      return ((Number) o).intValue();
    return toInt(o.toString(),i);
  }
  
  public static Locale toLocale(String l)
  {
    Locale locale;
    if (l != null)
    {
      // StringTokenizer drops empty tokens, so "en__POSIX" gives country "POSIX" rather than a
      // variant; tokens after the third are ignored.
      StringTokenizer tok=new StringTokenizer(l,"_");
      String x[]={"","",""};
      int cnt=tok.countTokens();
      if (cnt > 0)
        x[0]=tok.nextToken();
      if (cnt > 1)
        x[1]=tok.nextToken();
      if (cnt > 2)
        x[2]=tok.nextToken();
      // "en_US" gives Locale("en","US","").
      locale=new Locale(x[0],x[1],x[2]);
    }
    else
      locale=null;
    return locale;
  }

}
