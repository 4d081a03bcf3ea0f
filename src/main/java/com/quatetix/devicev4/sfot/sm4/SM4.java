/*
 * Runs SM4 in ECB mode over whole 16-byte blocks. The direction, padding flag and key come from an
 * SM4_Context that the caller prepares first.
 */
package com.quatetix.devicev4.sfot.sm4;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.KeyParameter;

import java.util.Arrays;

/**
 * SM4 分组密码 ECB 模式，分组运算由 BouncyCastle 的 SM4Engine 完成。
 */
public class SM4 {

    private static final int BLOCK = 16;

    /** 设置解密密钥（16 字节） */
    public void sm4_setkey_dec(SM4_Context ctx, byte[] key) throws Exception {
        if (key == null || key.length != BLOCK) {
            throw new Exception("key error!");
        }
        ctx.mode = 0;
        ctx.key = key.clone();
    }

    /** 按 ctx.mode 加密或解密；不填充时输入须为 16 的整数倍 */
    public byte[] sm4_crypt_ecb(SM4_Context ctx, byte[] input) throws Exception {
        boolean encrypt = ctx.mode == 1;
        byte[] in = input;
        if (encrypt && ctx.isPadding) {
            // pad is always between 1 and 16, so input that is already aligned gains a full block.
            // For example, 20 bytes get 12 bytes of value 12, giving 32.
            int pad = BLOCK - input.length % BLOCK;
            in = Arrays.copyOf(input, input.length + pad);
            Arrays.fill(in, input.length, in.length, (byte) pad);
        }
        // When there is no padding, or when decrypting, unaligned input is rejected here rather
        // than truncated.
        if (in.length % BLOCK != 0) {
            throw new Exception("input length must be a multiple of 16");
        }
        SM4Engine engine = new SM4Engine();
        // Every block is processed on its own with the same key, which is what makes this ECB.
        engine.init(encrypt, new KeyParameter(ctx.key));
        byte[] out = new byte[in.length];
        for (int off = 0; off < in.length; off += BLOCK) {
            engine.processBlock(in, off, out, off);
        }
        // Padding is removed only when decrypting a non-empty result. The last byte gives the
        // count, which must lie in 1..16.
        if (!encrypt && ctx.isPadding && out.length > 0) {
            int pad = out[out.length - 1] & 0xFF;
            if (pad < 1 || pad > BLOCK) {
                throw new Exception("padding error");
            }
            out = Arrays.copyOf(out, out.length - pad);
        }
        return out;
    }
}
