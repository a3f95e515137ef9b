// Stand-in for the crash-reporting kit the app hands to b.a.a.a.c_2.a (obfuscated name
// com.a.a.a_2). No registry serves it. Plain: it holds nothing and reports nothing.
package com.a.a;

public class a_2 {
}
