package com.renvivex.open.sdk.fastjson.asm;

/**
 * A code visitor to generate byteCode
 */
public interface MethodVisitor {

    /**
     * Operations with Non argument operand.
     *
     * @param opcode the opcode of the instruction to be visited.
     */
    void visitInsn(final int opcode);

    /**
     * Operations with one byte operand.
     *
     * @param opcode the opcode of the instruction to be visited.
     * @param operand the operand of the instruction to be visited.
     */
    void visitIntInsn(final int opcode, final int operand);

    /**
     * Local retrieve and store operations.
     *
     * @param opcode the opcode of the local variable instruction to be visited.
     * @param var the operand of the instruction to be visited.
     */
    void visitVarInsn(final int opcode, final int var);

    /**
     * New operation and cast operations.
     *
     * @param opcode the opcode of the type instruction to be visited.
     * @param type the operand of the instruction to be visited.
     */
    void visitTypeInsn(final int opcode, final String type);

    /**
     * @param opcode the opcode of the field instruction to be visited.
     * @param owner the internal name of the field's owner class.
     * @param name the field's name.
     * @param desc the field's descriptor.
     */
    void visitFieldInsn(
        final int opcode, final String owner, final String name, final String desc);

    /**
     * Method invocation operations.
     *
     * @param opcode the opcode of the type instruction to be visited.
     * @param owner the internal name of the method's owner class.
     * @param name the method's name.
     * @param desc the method's desc.
     */
    void visitMethodInsn(
        final int opcode, final String owner, final String name, final String desc);

    /**
     * Jump instruction
     *
     * @param opcode the opcode of the type instruction to be visited.
     * @param label the operand of the instruction to be visited.
     */
    void visitJumpInsn(final int opcode, final Label label);

    /**
     * Mark a label to instructions
     *
     * @param label a {@link Label Label} object.
     */
    void visitLabel(final Label label);

    /**
     * LDC instruction
     *
     * @param cst the constant to be loaded on the stack. This parameter must be a non null {@link
     *     Integer}, a {@link Float}, a {@link Long}, a {@link Double}, a {@link String}.
     */
    void visitLdcInsn(final Object cst);

    /**
     * The iinc instruction
     *
     * @param var index of the local variable to be incremented.
     * @param increment amount to increment the local variable by.
     */
    void visitIincInsn(final int var, final int increment);

    /**
     * Method end.
     *
     * @param maxStack maximum stack size of the method.
     * @param maxLocals maximum number of local variables for the method.
     */
    void visitMaxs(final int maxStack, final int maxLocals);

    /**
     * Method end.
     */
    void visitEnd();

}
